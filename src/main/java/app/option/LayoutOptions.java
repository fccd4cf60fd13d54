/*
 * Keeps a layout's options by key in insertion order, along with the constraints that gate them.
 * Options are added through the typed add methods and read back through casting getters. They are
 * changed through set, which checks the value against the option, stores it, then re-evaluates
 * every constraint so enabled flags follow the new values.
 */
package app.option;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A layout's options by key. An option is enabled while its constraint's condition holds.
 */
public class LayoutOptions {
    private final String name;
    private final Map options = new LinkedHashMap();
    /**
     * Each entry is an Object[] pairing a ConstraintBuilder.Condition with the Option it enables.
     */
    final List constraints = new ArrayList();

    public LayoutOptions(String name) { this.name = name; }

    public String getName() { return name; }

    private Option add(Option option) {
        // A later option with the same key replaces the earlier one in the map but keeps its
        // original position.
        options.put(option.key, option);
        return option;
    }

    public IntOption addInt(String key, int value, int min, int max) {
        // An int value is boxed as Integer here and a double as Double in addDouble; the getters
        // convert through Number either way.
        return (IntOption) add(new IntOption(key, value, min, max));
    }

    public IntOption addDouble(String key, double value, double min, double max) {
        return (IntOption) add(new IntOption(key, value, min, max));
    }

    public void addBool(String key, boolean value) { add(new Option(key, value)); }

    public EnumOption addEnum(String key, String[] values, int defaultIndex) {
        return (EnumOption) add(new EnumOption(key, values, defaultIndex));
    }

    private Option option(String key) {
        Option option = (Option) options.get(key);
        if (option == null) {
            throw new IllegalArgumentException("No option " + key);
        }
        return option;
    }

    public Object get(String key) { return option(key).value; }

    /**
     * intValue truncates toward zero, so a stored 2.7 reads as 2.
     */
    public int getInt(String key) { return ((Number) get(key)).intValue(); }

    public double getDouble(String key) { return ((Number) get(key)).doubleValue(); }

    public boolean getBool(String key) { return ((Boolean) get(key)).booleanValue(); }

    /** Refuses a value outside the option's bounds or list with IllegalArgumentException. */
    public void set(String key, Object value) {
        Option option = option(key);
        // check runs before the store, so a refused value leaves the old one in place.
        option.check(value);
        option.value = value;
        updateEnabled();
    }

    public boolean isEnabled(String key) { return option(key).enabled; }

    /** Brings every constrained option's enabled state in line with its condition. */
    public void updateEnabled() {
        for (Object c : constraints) {
            Object[] constraint = (Object[]) c;
            ((Option) constraint[1]).enabled = ((ConstraintBuilder.Condition) constraint[0]).holds();
        }
    }
}
