package app.algo.grid;

import app.graph.ModelNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A table of rows and columns, and the cell each node sits in: set by a caller, or recorded by
 * the last tabular layout. A graph serves its grid under GRID_DP_KEY.
 */
public class TableGrid {
    public static final Object GRID_DP_KEY = "TableGrid.GRID";

    private final List rows = new ArrayList();
    private final List columns = new ArrayList();
    private final Map cells = new HashMap();

    public TableGrid(int rowCount, int columnCount) {
        for (int i = 0; i < rowCount; i++) rows.add(new TableRow());
        for (int i = 0; i < columnCount; i++) columns.add(new TableColumn());
    }

    public List getRows() { return rows; }

    public List getColumns() { return columns; }

    public void setCell(ModelNode node, int row, int column) { cells.put(node, new int[]{row, column}); }

    /** The node's {row, column}, or null. */
    public int[] getCell(ModelNode node) { return (int[]) cells.get(node); }
}
