package app.router;

/**
 * A labelled point on a node, given as an offset from the node's centre.
 */
public class PortItem {
    private final String text;
    final ItemFlags node;
    final double dx, dy;

    /** Creates the port and adds it to the node's ports. */
    public PortItem(ItemFlags node, String text, double dx, double dy) {
        this.node = node;
        this.text = text;
        this.dx = dx;
        this.dy = dy;
        node.ports.add(this);
    }

    public String getText() { return text; }

    public double getX() { return node.getCenterX() + dx; }

    public double getY() { return node.getCenterY() + dy; }
}
