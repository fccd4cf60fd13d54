/*
 * Copies node centres into arrays indexed in cursor order, builds neighbour lists from the counted
 * edges and groups nodes into components with parent pointers. After the start placement, each
 * round sums forces for every moving node from the same positions, caps each step at the round's
 * temperature, and only then moves the nodes. The final centres are written back as top-left
 * corners, and without a filter the arranger then places the components in one row.
 */
package app.algo.grip;

import app.algo.ComponentArranger;
import app.algo.Layouter;
import app.data.BooleanFilter;
import app.graph.Edge;
import app.graph.ModelNode;
import app.graph.NodeCursor;
import app.router.Graph;
import app.router.ItemFlags;
import app.router.LayoutSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.IntStream;

/**
 * GRIP force-directed layout: a smart or random start, then initial rounds with a falling
 * temperature and final rounds, of spring and repulsion forces towards the preferred edge length.
 * When the graph has a provider under EDGE_FILTER_DP_KEY, only selected nodes move and only the
 * edges the provider accepts count; otherwise the components are arranged afterwards.
 */
public class GripLayouter implements Layouter {
    public static final Object EDGE_FILTER_DP_KEY = "GripLayouter.EDGE_FILTER";

    private int preferredEdgeLength = 80;
    private int initialRounds = 20;
    private int finalRounds = 30;
    private int initialTemperature = 15;
    private boolean smartInitialPlacement = true;
    private boolean nodeSizeAware = true;
    /**
     * When set, the generator is seeded with 42, so repeated runs on the same graph give the same
     * layout.
     */
    private boolean deterministic = false;
    private boolean multiThreadingAllowed = false;
    /**
     * Created with style zero, so components end up in one row.
     */
    private final ComponentArranger arranger = new ComponentArranger();

    public int getPreferredEdgeLength() { return preferredEdgeLength; }

    public void setPreferredEdgeLength(int length) { preferredEdgeLength = length; }

    public int getInitialRounds() { return initialRounds; }

    public void setInitialRounds(int rounds) { initialRounds = rounds; }

    public int getFinalRounds() { return finalRounds; }

    public void setFinalRounds(int rounds) { finalRounds = rounds; }

    public int getInitialTemperature() { return initialTemperature; }

    public void setInitialTemperature(int temperature) { initialTemperature = temperature; }

    public boolean isSmartInitialPlacement() { return smartInitialPlacement; }

    public void setSmartInitialPlacement(boolean smart) { smartInitialPlacement = smart; }

    public boolean isNodeSizeAware() { return nodeSizeAware; }

    public void setNodeSizeAware(boolean aware) { nodeSizeAware = aware; }

    public boolean isDeterministic() { return deterministic; }

    public void setDeterministic(boolean deterministic) { this.deterministic = deterministic; }

    public boolean isMultiThreadingAllowed() { return multiThreadingAllowed; }

    public void setMultiThreadingAllowed(boolean allowed) { multiThreadingAllowed = allowed; }

    public Layouter getComponentArranger() { return arranger; }

    public void doLayout(Graph graph, LayoutSettings settings) {
        BooleanFilter edgeFilter = graph.getDataProvider(EDGE_FILTER_DP_KEY);
        List nodes = new ArrayList();
        Map index = new HashMap();
        for (NodeCursor nc = graph.nodes(); nc.hasNext(); nc.skipNext()) {
            // Maps each node to its array position, so edges can be turned into indices.
            index.put(nc.getItem(), nodes.size());
            nodes.add(nc.getItem());
        }
        final int n = nodes.size();
        final double[] x = new double[n], y = new double[n], radius = new double[n];
        final boolean[] moves = new boolean[n];
        final List[] neighbours = new List[n];
        for (int i = 0; i < n; i++) {
            ItemFlags r = graph.getRealizer((ModelNode) nodes.get(i));
            x[i] = r.getCenterX();
            y[i] = r.getCenterY();
            // Half the larger side gives a circle around the node; zero makes forces use centre
            // distances only.
            radius[i] = nodeSizeAware ? Math.max(r.width, r.height) / 2 : 0;
            moves[i] = edgeFilter == null || graph.isSelected((ModelNode) nodes.get(i));
            neighbours[i] = new ArrayList();
        }
        for (Object o : graph.edgeList()) {
            Edge e = (Edge) o;
            if (edgeFilter == null || edgeFilter.getBool(e)) {
                int s = (Integer) index.get(e.source()), t = (Integer) index.get(e.target());
                // Self-loops are skipped; parallel edges add a neighbour twice, which weights it
                // twice when smart placement averages.
                if (s != t) {
                    neighbours[s].add(t);
                    neighbours[t].add(s);
                }
            }
        }
        // components repel only inside themselves, as they are arranged side by side afterwards
        final int[] component = new int[n];
        // Each entry is a parent pointer and starts as its own root.
        for (int i = 0; i < n; i++) {
            component[i] = i;
        }
        // Runs only without a filter; with one, every node is put in component 0 below, so all
        // pairs repel.
        for (int i = 0; edgeFilter == null && i < n; i++) {
            for (Object m : neighbours[i]) {
                int a = root(component, i), b = root(component, (Integer) m);
                component[a] = b;
            }
        }
        for (int i = 0; i < n; i++) {
            // Flattening to roots lets the force loop compare components with one equality test.
            component[i] = edgeFilter == null ? root(component, i) : 0;
        }
        Random random = deterministic ? new Random(42) : new Random();
        place(x, y, moves, neighbours, random);
        final double k = preferredEdgeLength;
        int rounds = initialRounds + finalRounds;
        for (int round = 0; round < rounds; round++) {
            // falls from the initial temperature during the initial rounds, then on to nothing
            final double temperature = round < initialRounds
                    ? k / 10 * (initialTemperature - (initialTemperature - 1.0) * round / initialRounds)
                    : k / 10 * (1 - (double) (round - initialRounds) / finalRounds);
            // Fresh arrays each round; positions change only after every force is known, so the
            // order of i does not matter.
            final double[] dx = new double[n], dy = new double[n];
            IntStream range = IntStream.range(0, n);
            (multiThreadingAllowed ? range.parallel() : range).forEach(i -> {
                // Fixed nodes gain no displacement but still push the others, as they stay in the
                // inner loop.
                if (!moves[i]) return;
                for (int j = 0; j < n; j++) {
                    if (j == i || component[j] != component[i]) continue;
                    double ux = x[i] - x[j], uy = y[i] - y[j];
                    double d = Math.hypot(ux, uy);
                    if (d < 1e-6) {
                        // Coincident nodes get a small offset whose x sign flips between i and j,
                        // so the pair is pushed apart.
                        ux = (i - j) * 0.1;
                        uy = 0.1;
                        d = Math.hypot(ux, uy);
                    }
                    // The gap between the node circles is held at 1 or more, which caps repulsion
                    // at k squared.
                    double gap = Math.max(1, d - radius[i] - radius[j]);
                    double force = k * k / gap;
                    if (neighbours[i].contains(j)) {
                        // Repulsion k²/gap and attraction gap²/k balance at gap = k; with k = 80,
                        // a gap of 40 nets +140 outwards and a gap of 160 nets -280, pulling the
                        // nodes together.
                        force -= gap * gap / k;
                    }
                    // A positive force pushes node i away from j along the unit vector between
                    // them.
                    dx[i] += ux / d * force;
                    dy[i] += uy / d * force;
                }
            });
            for (int i = 0; i < n; i++) {
                double length = Math.hypot(dx[i], dy[i]);
                // Shortens the step to the temperature and keeps its direction: (300, 400) with
                // temperature 120 becomes (72, 96).
                if (length > temperature) {
                    dx[i] *= temperature / length;
                    dy[i] *= temperature / length;
                }
                x[i] += dx[i];
                y[i] += dy[i];
            }
        }
        for (int i = 0; i < n; i++) {
            ItemFlags r = graph.getRealizer((ModelNode) nodes.get(i));
            // Turns the centres back into top-left corners.
            r.setLocation(x[i] - r.width / 2, y[i] - r.height / 2);
        }
        if (edgeFilter == null) {
            arranger.doLayout(graph, settings);
        }
    }

    private static int root(int[] parent, int i) {
        while (parent[i] != i) i = parent[i];
        return i;
    }

    /**
     * Smart placement puts each moving node, in breadth-first order, at the middle of its placed
     * neighbours; a node without one, or every node without smart placement, starts at random.
     */
    private void place(double[] x, double[] y, boolean[] moves, List[] neighbours, Random random) {
        int n = x.length;
        // Side of the square for random starts; six nodes with k = 80 give about 212.
        double spread = preferredEdgeLength * Math.sqrt(n + 1);
        boolean[] placed = new boolean[n], queued = new boolean[n];
        for (int i = 0; i < n; i++) {
            // Fixed nodes count as placed and queued, so they anchor their neighbours and are
            // never moved or walked through.
            placed[i] = queued[i] = !moves[i];
        }
        List order = new ArrayList();
        for (int start = 0; start < n; start++) {
            if (queued[start]) continue;
            // add always returns true, so the node is queued in the same step; q then walks the
            // growing list breadth-first from this start.
            queued[start] = order.add(start);
            for (int q = order.size() - 1; q < order.size(); q++) {
                for (Object m : neighbours[(Integer) order.get(q)]) {
                    if (!queued[(Integer) m]) queued[(Integer) m] = order.add(m);
                }
            }
        }
        // A node's placed neighbours are the ones earlier in the order or fixed, so the first node
        // of each walk starts at random unless it touches a fixed node.
        for (Object o : order) {
            int i = (Integer) o;
            double sx = 0, sy = 0;
            int count = 0;
            for (Object m : neighbours[i]) {
                if (placed[(Integer) m]) {
                    sx += x[(Integer) m];
                    sy += y[(Integer) m];
                    count++;
                }
            }
            if (smartInitialPlacement && count > 0) {
                // The jitter of up to half k on each axis keeps siblings placed from the same
                // neighbours from landing on one point.
                x[i] = sx / count + (random.nextDouble() - 0.5) * preferredEdgeLength;
                y[i] = sy / count + (random.nextDouble() - 0.5) * preferredEdgeLength;
            } else {
                x[i] = random.nextDouble() * spread;
                y[i] = random.nextDouble() * spread;
            }
            placed[i] = true;
        }
    }
}
