/*
 * An immutable pair of x and y coordinates, fixed at construction.
 */
package V.geom;

public class Vector2 {
    public final double x;
    public final double y;

    public Vector2(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
