package app.router;

import app.graph.Edge;

import java.util.List;

/**
 * The configurable edge realizer for one edge of a graph; its config comes from the shared
 * RouterConfigRegistry.
 */
public class ClassRefCache {
    private static final RouterConfigRegistry factory = new RouterConfigRegistry(new ConstructorToken());

    private final Graph graph;
    private final Edge edge;
    private RouterConfig config = factory.getDefaultConfig();
    private List path;

    public ClassRefCache(Graph graph, Edge edge) {
        this.graph = graph;
        this.edge = edge;
        refresh();
    }

    public static RouterConfigRegistry getFactory() { return factory; }

    static RouterConfig getConfig(ClassRefCache realizer) { return realizer.config; }

    static void setConfig(ClassRefCache realizer, RouterConfig config) { realizer.config = config; }

    /** Recomputes the path with the config's path calculator. */
    public void refresh() { path = config.pathCalculator.calculatePath(this); }

    public List getPath() { return path; }

    public Graph getGraph() { return graph; }

    public Edge getEdge() { return edge; }

    public EdgeInfo getLabels() { return graph.getEdgeInfo(edge); }
}
