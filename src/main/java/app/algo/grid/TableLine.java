package app.algo.grid;

/**
 * A row or column of a table: its minimum size and the insets before and after its content.
 */
class TableLine {
    double minimum;
    double leadingInset;
    double trailingInset;

    public void setLeadingInset(double inset) { leadingInset = inset; }

    public double getLeadingInset() { return leadingInset; }

    public void setTrailingInset(double inset) { trailingInset = inset; }

    public double getTrailingInset() { return trailingInset; }
}
