/*
 * Boolean filter over edges: getBool casts the holder to Edge and answers true when the graph
 * reports either its source or its target node as selected.
 */
package app.layout;

import app.data.BooleanFilter;
import app.graph.Edge;
import app.router.Graph;

class EdgeEndpointFilter extends BooleanFilter {
    private final SelectionLayoutProvider owner;
    private final Graph graph;

    EdgeEndpointFilter(SelectionLayoutProvider owner, Graph graph) {
        this.owner = owner;
        this.graph = graph;
    }

    public boolean getBool(Object dataHolder) {
        return graph.isSelected(((Edge) dataHolder).source()) ||
                graph.isSelected(((Edge) dataHolder).target());
    }


}
