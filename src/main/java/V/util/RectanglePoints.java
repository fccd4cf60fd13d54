/*
 * Copies a rectangle's minimum and maximum coordinates into final fields when the instance is
 * created.
 */
package V.util;

import java.awt.geom.Rectangle2D;

/**
 * The corners of a rectangle: top-left and bottom-right.
 */
public class RectanglePoints {
    public final double minX, minY, maxX, maxY;

    /**
     * The values are read once, so later changes to the rectangle are not seen here.
     */
    private RectanglePoints(Rectangle2D r) {
        minX = r.getMinX();
        minY = r.getMinY();
        maxX = r.getMaxX();
        maxY = r.getMaxY();
    }

    public static RectanglePoints of(Rectangle2D rect) { return new RectanglePoints(rect); }
}
