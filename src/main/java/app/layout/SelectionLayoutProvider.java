package app.layout;

import app.algo.grip.GripLayouter;
import app.option.LayoutOptions;
import app.router.Graph;

/**
 * Runs GRIP on the selected nodes only; edges without a selected end play no part.
 */
public class SelectionLayoutProvider extends LayoutModule {

    public SelectionLayoutProvider() {
        super("SELECTION_LAYOUT");
    }

    protected LayoutOptions getDefaultOptions() {
        return OptionSupport.prepare(new LayoutOptions(getModuleName()));
    }

    protected void applyOptions() {
        Graph graph = getGraph();
        graph.addDataProvider(GripLayouter.EDGE_FILTER_DP_KEY, new EdgeEndpointFilter(this, graph));
        try {
            launchLayouter(new GripLayouter());
        } finally {
            graph.removeDataProvider(GripLayouter.EDGE_FILTER_DP_KEY);
        }
    }
}
