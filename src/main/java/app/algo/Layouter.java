package app.algo;

import app.router.Graph;
import app.router.LayoutSettings;

/**
 * Places the nodes of a graph.
 */
public interface Layouter {
    void doLayout(Graph graph, LayoutSettings settings);
}
