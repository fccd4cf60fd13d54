package app.router;

import app.graph.ModelNode;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A node realizer: the node's box (top-left x, y and its size), its labels and its ports.
 */
public class ItemFlags {
    public static boolean debugFlag = false;

    public double x, y, width = 30, height = 30;
    ModelNode node;
    final NodeItems labels = new NodeItems(this);
    /** The ports (PortItem) of this node. */
    public final List ports = new ArrayList();

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
        updateLabels();
    }

    /** Places the labels centred below the node for its current size. */
    public void updateLabels() {
        for (LabelItem label : labels) {
            label.dx = (width - label.getWidth()) / 2;
            label.dy = height;
        }
    }

    public double getLocationX() { return x; }

    public double getLocationY() { return y; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getWidth() { return width; }

    public double getHeight() { return height; }

    /** A new rectangle of the node's box. */
    public Rectangle2D getBounds() { return new Rectangle2D.Double(x, y, width, height); }

    public double getCenterX() { return x + width / 2; }

    public double getCenterY() { return y + height / 2; }

    public ModelNode getNode() { return node; }

    public NodeItems getLabels() { return labels; }

    /** A copy of the box and the label texts, bound to no node. */
    public ItemFlags copy() {
        ItemFlags copy = new ItemFlags();
        copyInto(copy);
        return copy;
    }

    void copyInto(ItemFlags copy) {
        copy.setLocation(x, y);
        copy.setSize(width, height);
        for (LabelItem label : labels) {
            copy.labels.add(new LabelItem(label.getText()));
        }
    }
}
