/*
 * Gives an edge realizer a two-point path from the centre of its source node's realizer to the
 * centre of its target node's, both looked up in the realizer's graph.
 */
package app.router;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/** A straight line between the centres of the edge's two nodes. */
public class DefaultPathCalculator implements PathCalculator {
    public List calculatePath(ClassRefCache edgeRealizer) {
        Graph graph = edgeRealizer.getGraph();
        ItemFlags source = graph.getRealizer(edgeRealizer.getEdge().source());
        ItemFlags target = graph.getRealizer(edgeRealizer.getEdge().target());
        // Source comes first, so the path runs in the edge's direction; no bends are ever added.
        List path = new ArrayList();
        path.add(new Point2D.Double(source.getCenterX(), source.getCenterY()));
        path.add(new Point2D.Double(target.getCenterX(), target.getCenterY()));
        return path;
    }
}
