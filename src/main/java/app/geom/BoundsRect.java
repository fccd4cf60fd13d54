/*
 * A double-precision rectangle built from position and size, adding nothing.
 */
package app.geom;

import java.awt.geom.Rectangle2D;

public class BoundsRect extends Rectangle2D.Double {
    public BoundsRect(double x, double y, double width, double height) {
        super(x, y, width, height);
    }
}
