package app.router;

import java.util.List;

/** Computes an edge realizer's path: its points (Point2D) from source to target. */
public interface PathCalculator {
    List calculatePath(ClassRefCache edgeRealizer);
}
