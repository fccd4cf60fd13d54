/*
 * A table column whose inherited minimum field holds its minimum width.
 */
package app.algo.grid;

public class TableColumn extends TableLine {
    public void setMinimumWidth(double width) { minimum = width; }

    public double getMinimumWidth() { return minimum; }
}
