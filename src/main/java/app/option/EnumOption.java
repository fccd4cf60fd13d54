package app.option;

import java.util.Arrays;

/**
 * An option whose value is one of a list of strings.
 */
public class EnumOption extends Option {
    private final String[] values;

    EnumOption(String key, String[] values, int defaultIndex) {
        super(key, values[defaultIndex]);
        this.values = values;
    }

    void check(Object value) {
        if (!Arrays.asList(values).contains(value)) {
            throw new IllegalArgumentException(key + " takes one of " + Arrays.toString(values) + ": " + value);
        }
    }
}
