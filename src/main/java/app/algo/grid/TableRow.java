/*
 * A table row whose inherited minimum field holds its minimum height.
 */
package app.algo.grid;

public class TableRow extends TableLine {
    public void setMinimumHeight(double height) { minimum = height; }

    public double getMinimumHeight() { return minimum; }
}
