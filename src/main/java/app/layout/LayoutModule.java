package app.layout;

import app.algo.Layouter;
import app.data.BooleanFilter;
import app.option.LayoutOptions;
import app.router.Graph;
import app.router.LayoutSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * A layout with its options. start(graph) applies the options and runs the layout on the graph.
 */
public abstract class LayoutModule {
    private final String name;
    private LayoutOptions options;
    private Graph graph;
    private final Map backups = new HashMap();

    public LayoutModule(String name) { this.name = name; }

    public String getModuleName() { return name; }

    protected abstract LayoutOptions getDefaultOptions();

    protected abstract void applyOptions();

    /** The options, made from the defaults on first use; callers change values here. */
    public LayoutOptions getOptions() {
        if (options == null) {
            options = getDefaultOptions();
        }
        return options;
    }

    public LayoutSettings createSettings() { return new LayoutSettings(); }

    public Graph getGraph() { return graph; }

    protected void launchLayouter(Layouter layouter) { layouter.doLayout(graph, createSettings()); }

    protected void backupDataProvider(Graph graph, Object key) { backups.put(key, graph.getDataProvider(key)); }

    /** Puts back the provider backed up under the key, if there was one. */
    protected void restoreDataProvider(Graph graph, Object key) {
        BooleanFilter provider = (BooleanFilter) backups.remove(key);
        if (provider != null) {
            graph.addDataProvider(key, provider);
        }
    }

    /** Lays out the graph with the current options. */
    public void start(Graph graph) {
        this.graph = graph;
        applyOptions();
    }
}
