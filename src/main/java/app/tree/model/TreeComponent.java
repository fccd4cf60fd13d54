/*
 * Stores a group node's frame, its four insets and its clamped, collapsed and visible flags.
 * applyFrame copies a BoundsRect into the frame, and fillBounds copies the frame out to a
 * Rectangle2D.
 */
package app.tree.model;

import app.geom.BoundsRect;
import app.graph.ModelNode;

import java.awt.geom.Rectangle2D;

/**
 * A group node's frame with the insets that clamping leaves on each side.
 */
public class TreeComponent {
    /**
     * applyFrame sets all four of these at once.
     */
    double x, y, width, height;
    double leftInset, topInset, rightInset, bottomInset;
    boolean clamped;
    boolean collapsed;
    boolean visible = true;
    final ModelNode node;
    final LayoutHelper layout;

    /**
     * applyFrame runs after node and layout are assigned.
     */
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

    /**
     * Builds a new BoundsAdjuster on each call; nothing is cached.
     */
    public ViewAdjuster getAdjuster() { return new BoundsAdjuster(this); }
}
