import app.graph.ModelNode;
import app.layout.GripLayoutProvider;
import app.layout.TabularLayoutProvider;
import app.router.Graph;
import app.router.ItemFlags;

/**
 * Builds a graph of six nodes and six edges, lays it out with GRIP and then as a table of two
 * rows and three columns, and prints each node's place after each layout.
 */
public class Example {
    public static void main(String[] args) {
        Graph graph = new Graph();
        ModelNode[] nodes = new ModelNode[6];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = graph.createNode();
        }
        int[][] edges = {{0, 1}, {1, 2}, {2, 0}, {2, 3}, {3, 4}, {4, 5}};
        for (int[] edge : edges) {
            graph.createEdge(nodes[edge[0]], nodes[edge[1]]);
        }

        GripLayoutProvider grip = new GripLayoutProvider();
        grip.getOptions().set("DETERMINISTIC_MODE", true);
        grip.start(graph);
        print("GRIP", graph, nodes);

        TabularLayoutProvider tabular = new TabularLayoutProvider();
        tabular.getOptions().set("LAYOUT_MODE", "FIXED_SIZE");
        tabular.getOptions().set("FIXED_ROW_COUNT", 2);
        tabular.getOptions().set("FIXED_COLUMN_COUNT", 3);
        tabular.start(graph);
        print("Tabular", graph, nodes);
    }

    static void print(String layout, Graph graph, ModelNode[] nodes) {
        System.out.println(layout + ":");
        for (int i = 0; i < nodes.length; i++) {
            ItemFlags place = graph.getRealizer(nodes[i]);
            System.out.printf("  node %d at (%.1f, %.1f)%n", i, place.getX(), place.getY());
        }
    }
}
