package app.option;

/**
 * A named option value; a plain Option holds a boolean.
 */
class Option {
    final String key;
    Object value;
    boolean enabled = true;

    Option(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** Throws IllegalArgumentException for a value this option cannot take. */
    void check(Object value) {
        if (!(value instanceof Boolean)) {
            throw new IllegalArgumentException(key + " takes a boolean: " + value);
        }
    }
}
