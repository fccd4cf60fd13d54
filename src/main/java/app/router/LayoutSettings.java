package app.router;

/**
 * The settings a layout module hands to its layouter.
 */
public class LayoutSettings {
    private boolean useExistingTable;

    public void setUseExistingTable(boolean useExistingTable) { this.useExistingTable = useExistingTable; }

    public boolean isUseExistingTable() { return useExistingTable; }
}
