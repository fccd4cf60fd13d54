package app.algo.tabular;

import app.algo.Layouter;
import app.algo.grid.TableColumn;
import app.algo.grid.TableGrid;
import app.algo.grid.TableRow;
import app.data.BooleanFilter;
import app.graph.ModelNode;
import app.graph.NodeCursor;
import app.router.Graph;
import app.router.ItemFlags;
import app.router.LabelItem;
import app.router.LayoutSettings;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Arranges the nodes in a table. Policy 0: ceil(sqrt(n)) columns, nodes row by row; 1: the grid's
 * rows and columns, nodes row by row (or in the cells the grid gives, with an existing table);
 * 2: rows and columns from the nodes' current positions. The grid comes from the graph's
 * TableGrid.GRID_DP_KEY provider and gives each row and column its minimum and insets.
 */
public class TabularLayouter implements Layouter {
    private byte policy;
    private boolean considerNodeLabels;
    private final NodeLayoutDescriptor descriptor = new NodeLayoutDescriptor();

    /** Where a node sits inside its cell: 0 top or left, 0.5 centre, 1 bottom or right. */
    public static class NodeLayoutDescriptor {
        double vertical = 0.5;
        double horizontal = 0.5;

        public void setVerticalAlignment(double alignment) { vertical = alignment; }

        public void setHorizontalAlignment(double alignment) { horizontal = alignment; }
    }

    public void setLayoutPolicy(byte policy) { this.policy = policy; }

    public void setConsiderNodeLabels(boolean consider) { considerNodeLabels = consider; }

    public NodeLayoutDescriptor getNodeLayoutDescriptor() { return descriptor; }

    public void doLayout(Graph graph, LayoutSettings settings) {
        BooleanFilter provider = graph.getDataProvider(TableGrid.GRID_DP_KEY);
        TableGrid grid = provider == null ? null : (TableGrid) provider.get(graph);
        List nodes = new ArrayList();
        for (NodeCursor nc = graph.nodes(); nc.hasNext(); nc.skipNext()) {
            nodes.add(nc.getItem());
        }
        int n = nodes.size();
        // each node's box relative to its top-left, labels included when they count
        Rectangle2D[] boxes = new Rectangle2D[n];
        int[][] cells = new int[n][];
        for (int i = 0; i < n; i++) {
            ItemFlags r = graph.getRealizer((ModelNode) nodes.get(i));
            boxes[i] = new Rectangle2D.Double(0, 0, r.width, r.height);
            if (considerNodeLabels) {
                for (LabelItem label : r.getLabels()) {
                    Rectangle2D b = label.getBounds();
                    boxes[i].add(new Rectangle2D.Double(b.getX() - r.x, b.getY() - r.y, b.getWidth(), b.getHeight()));
                }
            }
        }
        if (policy == 2) {
            int[] rows = lines(graph, nodes, true, null), columns = lines(graph, nodes, false, rows);
            for (int i = 0; i < n; i++) cells[i] = new int[]{rows[i], columns[i]};
        } else {
            int columns = policy == 1 && grid != null ? grid.getColumns().size() : (int) Math.ceil(Math.sqrt(n));
            Set taken = new HashSet();
            if (policy == 1 && grid != null && settings.isUseExistingTable()) {
                for (int i = 0; i < n; i++) {
                    cells[i] = grid.getCell((ModelNode) nodes.get(i));
                    if (cells[i] != null) taken.add(cells[i][0] * columns + cells[i][1]);
                }
            }
            int free = 0;
            for (int i = 0; i < n; i++) {
                if (cells[i] == null) {
                    while (taken.contains(free)) free++;
                    cells[i] = new int[]{free / columns, free % columns};
                    free++;
                }
            }
        }
        int rowCount = 0, columnCount = 0;
        for (int i = 0; i < n; i++) {
            rowCount = Math.max(rowCount, cells[i][0] + 1);
            columnCount = Math.max(columnCount, cells[i][1] + 1);
        }
        double[][] rows = sizes(grid == null ? null : grid.getRows(), rowCount, cells, boxes, 0);
        double[][] columns = sizes(grid == null ? null : grid.getColumns(), columnCount, cells, boxes, 1);
        for (int i = 0; i < n; i++) {
            ModelNode node = (ModelNode) nodes.get(i);
            ItemFlags r = graph.getRealizer(node);
            double[] row = rows[cells[i][0]], column = columns[cells[i][1]];
            r.setLocation(
                    column[0] + column[1] + (column[3] - boxes[i].getWidth()) * descriptor.horizontal - boxes[i].getX(),
                    row[0] + row[1] + (row[3] - boxes[i].getHeight()) * descriptor.vertical - boxes[i].getY());
            if (grid != null) grid.setCell(node, cells[i][0], cells[i][1]);
        }
    }

    /**
     * For each row (axis 0) or column (axis 1): {start, leading inset, trailing inset, content
     * size}. Lines beyond the grid's take the last one's settings.
     */
    private static double[][] sizes(List lines, int count, int[][] cells, Rectangle2D[] boxes, int axis) {
        double[][] result = new double[count][4];
        double start = 0;
        for (int l = 0; l < count; l++) {
            double content = 0;
            for (int i = 0; i < cells.length; i++) {
                if (cells[i][axis] == l) {
                    content = Math.max(content, axis == 0 ? boxes[i].getHeight() : boxes[i].getWidth());
                }
            }
            double leading = 0, trailing = 0, minimum = 0;
            if (lines != null && !lines.isEmpty()) {
                Object line = lines.get(Math.min(l, lines.size() - 1));
                if (line instanceof TableRow) {
                    TableRow row = (TableRow) line;
                    leading = row.getLeadingInset();
                    trailing = row.getTrailingInset();
                    minimum = row.getMinimumHeight();
                } else {
                    TableColumn column = (TableColumn) line;
                    leading = column.getLeadingInset();
                    trailing = column.getTrailingInset();
                    minimum = column.getMinimumWidth();
                }
            }
            double size = Math.max(minimum, content + leading + trailing);
            result[l] = new double[]{start, leading, trailing, size - leading - trailing};
            start += size;
        }
        return result;
    }

    /**
     * Each node's row (or column) from the sketch: nodes whose spans overlap share a line, unless
     * they share one of the given rows, so each node keeps a cell of its own.
     */
    private static int[] lines(final Graph graph, List nodes, final boolean vertical, int[] rows) {
        List order = new ArrayList(nodes);
        order.sort(Comparator.comparingDouble(o -> low(graph.getRealizer((ModelNode) o), vertical)));
        int[] result = new int[nodes.size()];
        int line = -1;
        double end = Double.NEGATIVE_INFINITY;
        Set used = new HashSet();
        for (Object o : order) {
            ItemFlags r = graph.getRealizer((ModelNode) o);
            int i = nodes.indexOf(o);
            if (low(r, vertical) >= end || rows != null && used.contains(rows[i])) {
                line++;
                used.clear();
            }
            if (rows != null) used.add(rows[i]);
            end = Math.max(end, low(r, vertical) + (vertical ? r.height : r.width));
            result[i] = line;
        }
        return result;
    }

    private static double low(ItemFlags r, boolean vertical) { return vertical ? r.y : r.x; }
}
