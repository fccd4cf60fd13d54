package app.router;

import app.graph.Edge;

import java.util.ArrayList;

/**
 * The labels of an edge, placed at its middle.
 */
public class EdgeInfo extends ArrayList<LabelItem> {
    private final Graph graph;
    private final Edge edge;

    EdgeInfo(Graph graph, Edge edge) {
        this.graph = graph;
        this.edge = edge;
    }

    public boolean add(LabelItem label) {
        label.graph = graph;
        label.edge = edge;
        return super.add(label);
    }
}
