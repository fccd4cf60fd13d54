/*
 * Turns the table option set into a TabularLayouter run. applyOptions reads the options and lets
 * configureTable pick a layout policy. For most modes, configureTable also builds a TableGrid and
 * installs it on the graph as a constant data provider under TableGrid.GRID_DP_KEY, after backing
 * up whatever was there. The layouter is then launched, and the finally block removes the grid and
 * restores the backup even if the launch throws. configureTable also records in useExistingTable
 * whether EXISTING_TABLE was chosen, and createSettings passes that on.
 */
package app.layout;

import app.algo.grid.TableColumn;
import app.algo.grid.TableGrid;
import app.algo.grid.TableRow;
import app.data.DataProviders;
import app.router.Graph;
import app.router.LayoutSettings;
import app.option.ConstraintBuilder;
import app.option.EnumOption;
import app.option.IntOption;
import app.option.LayoutOptions;

import java.util.Iterator;

/**
 * A layout algorithm that arranges the nodes of the graph in a table.
 */
public class TabularLayoutProvider extends LayoutModule {
    protected static final String TABULAR_LAYOUT_KEY = "TABULAR_LAYOUT";
    protected static final String VERTICAL_ALIGNMENT_KEY = "VERTICAL_ALIGNMENT";
    protected static final String HORIZONTAL_ALIGNMENT_KEY = "HORIZONTAL_ALIGNMENT";
    protected static final String CENTER_VALUE = "CENTER";
    protected static final String TOP_VALUE = "TOP";
    protected static final String BOTTOM_VALUE = "BOTTOM";
    protected static final String LEFT_VALUE = "LEFT";
    protected static final String RIGHT_VALUE = "RIGHT";
    protected static final String LAYOUT_MODE_KEY = "LAYOUT_MODE";
    protected static final String AUTO_SIZE_VALUE = "AUTO_SIZE";
    protected static final String FIXED_SIZE_VALUE = "FIXED_SIZE";
    protected static final String EXISTING_TABLE_VALUE = "EXISTING_TABLE";
    protected static final String SINGLE_ROW_VALUE = "SINGLE_ROW";
    protected static final String SINGLE_COLUMN_VALUE = "SINGLE_COLUMN";
    protected static final String FROM_SKETCH_VALUE = "FROM_SKETCH";
    protected static final String CONSIDER_NODE_LABELS_KEY = "CONSIDER_NODE_LABELS";
    protected static final String FIXED_ROW_COUNT_KEY = "FIXED_ROW_COUNT";
    protected static final String FIXED_COLUMN_COUNT_KEY = "FIXED_COLUMN_COUNT";
    protected static final String CELL_INSET_KEY = "CELL_INSET";
    protected static final String MINIMUM_ROW_HEIGHT_KEY = "MINIMUM_ROW_HEIGHT";
    protected static final String MINIMUM_COLUMN_WIDTH_KEY = "MINIMUM_COLUMN_WIDTH";

    /**
     * Indicates whether we instruct the underlying layout algorithm to layout
     * the nodes of an existing table, or to compute a new table.
     * <p/>
     * The default setting is <code>false</code>. It is set by configureTable and read by
     * createSettings, so settings follow the mode of the latest configureTable call.
     */
    private boolean useExistingTable;

    public TabularLayoutProvider() {
        super(TABULAR_LAYOUT_KEY);
    }

    @Override
    public LayoutSettings createSettings() {
        // Starts from the base settings and adds only the existing-table flag; before any
        // configureTable call the flag is false.
        LayoutSettings settings = super.createSettings();
        settings.setUseExistingTable(useExistingTable);
        return settings;
    }

    @Override
    protected void applyOptions() {
        LayoutOptions options = getOptions();

        Graph graph = getGraph();

        app.algo.tabular.TabularLayouter layouter = new app.algo.tabular.TabularLayouter();
        // Must run before launch because it installs the grid provider on the graph; its return
        // value tells the finally block whether there is a provider to undo.
        boolean hasTable = configureTable(layouter, graph, options);
        try {
            launchLayouter(layouter);
        } finally {
            // Only when configureTable installed a grid; removing first and then restoring brings
            // back the provider backed up there, so the graph ends as it was even if
            // launchLayouter throws.
            if (hasTable) {
                graph.removeDataProvider(TableGrid.GRID_DP_KEY);
                restoreDataProvider(graph, TableGrid.GRID_DP_KEY);
            }
        }
    }

    /**
     * Returns the defaults for this layout algorithm.
     */
    protected LayoutOptions getDefaultOptions() {
        LayoutOptions options = new LayoutOptions(super.getModuleName());

        ConstraintBuilder cb = new ConstraintBuilder(options);

        // Index 0 makes AUTO_SIZE the default mode; the row and column counts below, each
        // defaulting to 1, are only enabled while FIXED_SIZE is selected.
        EnumOption lm = options.addEnum(LAYOUT_MODE_KEY, new String[]{AUTO_SIZE_VALUE, SINGLE_ROW_VALUE, SINGLE_COLUMN_VALUE, FIXED_SIZE_VALUE, EXISTING_TABLE_VALUE, FROM_SKETCH_VALUE}, 0);
        IntOption rowCnt = options.addInt(FIXED_ROW_COUNT_KEY, 1, 1, 200);
        IntOption colCnt = options.addInt(FIXED_COLUMN_COUNT_KEY, 1, 1, 200);
        cb.enableOnValue(lm, FIXED_SIZE_VALUE, rowCnt);
        cb.enableOnValue(lm, FIXED_SIZE_VALUE, colCnt);
        // Index 1 selects CENTER as the default for both alignments, which configureTable maps to
        // a factor of 0.5.
        options.addEnum(VERTICAL_ALIGNMENT_KEY, new String[]{TOP_VALUE, CENTER_VALUE, BOTTOM_VALUE}, 1);
        options.addEnum(HORIZONTAL_ALIGNMENT_KEY, new String[]{LEFT_VALUE, CENTER_VALUE, RIGHT_VALUE}, 1);
        options.addBool(CONSIDER_NODE_LABELS_KEY, true);
        IntOption cellInset = options.addInt(CELL_INSET_KEY, 0, 0, 50);
        // Inset and both minimum sizes are disabled for EXISTING_TABLE, matching configureTable,
        // which ignores them in that mode.
        addFixedSizeConstraint(cb, lm, cellInset);
        IntOption minRowHeight = options.addDouble(MINIMUM_ROW_HEIGHT_KEY, 0.0, 0.0, 100.0);
        addMinimumSizeConstraint(cb, lm, minRowHeight);
        IntOption minColumnWidth = options.addDouble(MINIMUM_COLUMN_WIDTH_KEY, 0.0, 0.0, 100.0);
        addMinimumSizeConstraint(cb, lm, minColumnWidth);

        return OptionSupport.prepare(options);
    }

    /**
     * Enables the given option in every mode but EXISTING_TABLE; the condition matches
     * addFixedSizeConstraint.
     */
    protected void addMinimumSizeConstraint(
            final ConstraintBuilder cb,
            final EnumOption lm,
            final IntOption minimumSize) {
        cb.enableOnCondition(
                cb.createValueCondition(lm, FIXED_SIZE_VALUE).or(
                        cb.createValueCondition(lm, AUTO_SIZE_VALUE).or(
                                cb.createValueCondition(lm, FROM_SKETCH_VALUE).or(
                                        cb.createValueCondition(lm, SINGLE_COLUMN_VALUE).or(
                                                cb.createValueCondition(lm, SINGLE_ROW_VALUE))))), minimumSize);
    }

    /**
     * Enables the cell-inset option under the same five-mode condition as
     * addMinimumSizeConstraint, so it is disabled only for EXISTING_TABLE.
     */
    protected void addFixedSizeConstraint(
            final ConstraintBuilder cb,
            final EnumOption lm,
            final IntOption cellInset) {
        cb.enableOnCondition(
                cb.createValueCondition(lm, FIXED_SIZE_VALUE).or(
                        cb.createValueCondition(lm, AUTO_SIZE_VALUE).or(
                                cb.createValueCondition(lm, FROM_SKETCH_VALUE).or(
                                        cb.createValueCondition(lm, SINGLE_COLUMN_VALUE).or(
                                                cb.createValueCondition(lm, SINGLE_ROW_VALUE))))), cellInset);
    }

    /**
     * Installs a table structure on the provided organizer.
     *
     * @return true, iff a table structure owned by the graph needs to be
     *         removed after the layout algorithm has been run.
     */
    protected boolean configureTable(
            app.algo.tabular.TabularLayouter organizer,
            Graph graph,
            LayoutOptions options) {
        // The flag is reset on each call so an earlier EXISTING_TABLE run cannot leave it set;
        // grid stays null for AUTO_SIZE, EXISTING_TABLE and FROM_SKETCH unless a sizing option
        // creates one below.
        TableGrid grid = null;
        useExistingTable = false;
        Object layoutMode = options.get(LAYOUT_MODE_KEY);
        // Each mode picks a policy byte; FIXED_SIZE, EXISTING_TABLE, SINGLE_ROW and SINGLE_COLUMN
        // share policy 1 and differ only in the grid they supply. A value matching no branch sets
        // no policy and builds no grid.
        if (AUTO_SIZE_VALUE.equals(layoutMode)) {
            organizer.setLayoutPolicy((byte) 0);
        } else if (FIXED_SIZE_VALUE.equals(layoutMode)) {
            organizer.setLayoutPolicy((byte) 1);

            int rowCount = options.getInt(FIXED_ROW_COUNT_KEY);
            int colCount = options.getInt(FIXED_COLUMN_COUNT_KEY);

            grid = new TableGrid(rowCount, colCount);
        } else if (EXISTING_TABLE_VALUE.equals(layoutMode)) {
            organizer.setLayoutPolicy((byte) 1);
            useExistingTable = true;
        } else if (FROM_SKETCH_VALUE.equals(layoutMode)) {
            organizer.setLayoutPolicy((byte) 2);
        } else if (SINGLE_ROW_VALUE.equals(layoutMode)) {
            organizer.setLayoutPolicy((byte) 1);
            // One row with a column per node, so 7 nodes give a 1 x 7 grid; SINGLE_COLUMN below
            // mirrors this as 7 x 1.
            grid = new TableGrid(1, graph.nodeCount());
        } else if (SINGLE_COLUMN_VALUE.equals(layoutMode)) {
            organizer.setLayoutPolicy((byte) 1);
            grid = new TableGrid(graph.nodeCount(), 1);
        }
        // Sizing options only shape a grid built here; with an existing table they are skipped
        // even if set.
        if (!useExistingTable) {
            final double minimumRowHeight = options.getDouble(MINIMUM_ROW_HEIGHT_KEY);
            if (minimumRowHeight > 0) {
                // Modes without a grid get a 1 x 1 grid to carry the minimum; the same fallback
                // repeats below, so only the first option that needs a grid creates it.
                if (grid == null) {
                    grid = new TableGrid(1, 1);
                }
                // Every row gets the same minimum, so a 3 x 4 fixed grid sets it on all 3 rows.
                for (Iterator it = grid.getRows().iterator(); it.hasNext();) {
                    final TableRow row = (TableRow) it.next();
                    row.setMinimumHeight(minimumRowHeight);
                }
            }
            final double minimumColumnWidth = options.getDouble(MINIMUM_COLUMN_WIDTH_KEY);
            if (minimumColumnWidth > 0) {
                if (grid == null) {
                    grid = new TableGrid(1, 1);
                }
                for (Iterator it = grid.getColumns().iterator(); it.hasNext();) {
                    final TableColumn column = (TableColumn) it.next();
                    column.setMinimumWidth(minimumColumnWidth);
                }
            }
            // Read as an int and widened to double; the default of 0 leaves both the insets and
            // the grid untouched.
            final double cellInset = options.getInt(CELL_INSET_KEY);
            if (cellInset > 0) {
                if (grid == null) {
                    grid = new TableGrid(1, 1);
                }
                // Each row and each column gets the inset on both its leading and trailing side.
                for (Iterator it = grid.getRows().iterator(); it.hasNext();) {
                    final TableRow row = (TableRow) it.next();
                    row.setLeadingInset(cellInset);
                    row.setTrailingInset(cellInset);
                }
                for (Iterator it = grid.getColumns().iterator(); it.hasNext();) {
                    final TableColumn column = (TableColumn) it.next();
                    column.setLeadingInset(cellInset);
                    column.setTrailingInset(cellInset);
                }
            }
        }
        // Label handling and the alignments below apply in every mode, including EXISTING_TABLE.
        organizer.setConsiderNodeLabels(options.getBool(CONSIDER_NODE_LABELS_KEY));

        Object vAlign = options.get(VERTICAL_ALIGNMENT_KEY);
        // Alignment maps to a factor: 0 for TOP or LEFT, 0.5 for CENTER, 1 for BOTTOM or RIGHT;
        // any other value leaves the descriptor's current setting in place.
        if (CENTER_VALUE.equals(vAlign)) {
            organizer.getNodeLayoutDescriptor().setVerticalAlignment(0.5);
        } else if (TOP_VALUE.equals(vAlign)) {
            organizer.getNodeLayoutDescriptor().setVerticalAlignment(0);
        } else if (BOTTOM_VALUE.equals(vAlign)) {
            organizer.getNodeLayoutDescriptor().setVerticalAlignment(1);
        }

        Object hAlign = options.get(HORIZONTAL_ALIGNMENT_KEY);
        if (CENTER_VALUE.equals(hAlign)) {
            organizer.getNodeLayoutDescriptor().setHorizontalAlignment(0.5);
        } else if (LEFT_VALUE.equals(hAlign)) {
            organizer.getNodeLayoutDescriptor().setHorizontalAlignment(0);
        } else if (RIGHT_VALUE.equals(hAlign)) {
            organizer.getNodeLayoutDescriptor().setHorizontalAlignment(1);
        }

        // The provider already under the grid key is backed up before the constant one replaces
        // it, so applyOptions can restore it after the run.
        if (grid != null) {
            backupDataProvider(graph, TableGrid.GRID_DP_KEY);
            graph.addDataProvider(TableGrid.GRID_DP_KEY, DataProviders.constant(grid));
            return true;
        }

        // No grid was built, so nothing was backed up or installed, and applyOptions skips the
        // cleanup.
        return false;
    }

}
