package app.data;

public final class DataProviders {
    private DataProviders() {}

    /** A provider whose get answers the given value for any key. */
    public static BooleanFilter constant(final Object value) {
        return new BooleanFilter() {
            public Object get(Object key) { return value; }
        };
    }
}
