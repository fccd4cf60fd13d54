package app.tree.model;

import app.geom.BoundsRect;
import app.graph.ModelNode;

import java.awt.geom.Rectangle2D;

/**
 * A group node's frame with the insets that clamping leaves on each side.
 */
public class TreeComponent {
    double x, y, width, height;
    double leftInset, topInset, rightInset, bottomInset;
    boolean clamped;
    boolean collapsed;
    boolean visible = true;
    final ModelNode node;
    final LayoutHelper layout;

    public TreeComponent(ModelNode node, LayoutHelper layout, BoundsRect frame) {
        this.node = node;
        this.layout = layout;
        applyFrame(frame);
    }

    public ModelNode getNode() { return node; }

    public boolean isCollapsed() { return collapsed; }

    public void setCollapsed(boolean collapsed) { this.collapsed = collapsed; }

    public boolean isVisible() { return visible; }

    public void fillBounds(Rectangle2D rect) { rect.setRect(x, y, width, height); }

    public void applyFrame(BoundsRect rect) {
        x = rect.x;
        y = rect.y;
        width = rect.width;
        height = rect.height;
    }

    public ViewAdjuster getAdjuster() { return new BoundsAdjuster(this); }

    static boolean isClamped(TreeComponent c) { return c.clamped; }

    static void setClamped(TreeComponent c, boolean clamped) { c.clamped = clamped; }

    static TreeComponent clampContext(TreeComponent c) { return c; }

    static TreeComponent boundsContext(TreeComponent c) { return c; }

    static TreeComponent frameContext(TreeComponent c) { return c; }

    static double leftX(TreeComponent c) { return c.x; }

    static double leftCheckX(TreeComponent c) { return c.x; }

    static double rightX(TreeComponent c) { return c.x; }

    static double rightCheckX(TreeComponent c) { return c.x; }

    static double rightWidth(TreeComponent c) { return c.width; }

    static double rightCheckWidth(TreeComponent c) { return c.width; }

    static double topY(TreeComponent c) { return c.y; }

    static double topCheckY(TreeComponent c) { return c.y; }

    static double bottomY(TreeComponent c) { return c.y; }

    static double bottomCheckY(TreeComponent c) { return c.y; }

    static double bottomHeight(TreeComponent c) { return c.height; }

    static double bottomCheckHeight(TreeComponent c) { return c.height; }

    static void setLeftInset(TreeComponent c, double inset) { c.leftInset = inset; }

    static void setTopInset(TreeComponent c, double inset) { c.topInset = inset; }

    static void setRightInset(TreeComponent c, double inset) { c.rightInset = inset; }

    static void setBottomInset(TreeComponent c, double inset) { c.bottomInset = inset; }
}
