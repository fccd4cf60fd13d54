/*
 * Holds a numeric option and refuses, through check, any value that is not a Number or lies
 * outside min to max.
 */
package app.option;

/**
 * A numeric option within bounds.
 */
public class IntOption extends Option {
    private final double min;
    private final double max;

    IntOption(String key, Number value, double min, double max) {
        super(key, value);
        this.min = min;
        this.max = max;
    }

    void check(Object value) {
        // Bounds are inclusive and compared as doubles: with min 0 and max 10, 10 passes and 10.5
        // fails.
        if (!(value instanceof Number) || ((Number) value).doubleValue() < min || ((Number) value).doubleValue() > max) {
            throw new IllegalArgumentException(key + " takes a number from " + min + " to " + max + ": " + value);
        }
    }
}
