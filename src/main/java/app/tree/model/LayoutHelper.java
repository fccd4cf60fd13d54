package app.tree.model;

import app.geom.BoundsRect;

import java.awt.geom.Rectangle2D;

/**
 * Callers implement it: the area a group component may take, its frame, and its relayout.
 */
public interface LayoutHelper {
    Rectangle2D boundsOf(TreeComponent component);

    BoundsRect frameOf(TreeComponent component);

    void relayout(TreeComponent component);
}
