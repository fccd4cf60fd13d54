package app.data;

/**
 * A data provider: answers a value, or a boolean, for a key. Subclasses override what they serve.
 */
public class BooleanFilter {
    public Object get(Object key) { return null; }

    public boolean getBool(Object key) { return false; }
}
