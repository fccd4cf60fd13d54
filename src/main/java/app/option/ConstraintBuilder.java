/*
 * Records pairs of a Condition and an IntOption in the shared LayoutOptions' constraint list and
 * refreshes enabled states at once, so a new constraint takes effect straight away; later set
 * calls re-evaluate every pair.
 */
package app.option;

/**
 * Makes options enabled only while a condition on other options holds.
 */
public class ConstraintBuilder {
    private final LayoutOptions options;

    public ConstraintBuilder(LayoutOptions options) { this.options = options; }

    /** A condition on the current option values. */
    public abstract static class Condition {
        abstract boolean holds();

        public Condition or(final Condition other) {
            final Condition self = this;
            return new Condition() {
                // Short-circuit: other is evaluated only when this condition fails, and both are
                // read at each check rather than when or is called.
                boolean holds() { return self.holds() || other.holds(); }
            };
        }
    }

    public Condition createValueCondition(final EnumOption option, final Object value) {
        return new Condition() {
            // Reads option.value at each evaluation, so the condition follows later set calls.
            boolean holds() { return value.equals(option.value); }
        };
    }

    public void enableOnCondition(Condition condition, IntOption option) {
        // Stored as an Object[] whose index 0 is read as the condition and index 1 as the target
        // option by updateEnabled.
        options.constraints.add(new Object[]{condition, option});
        options.updateEnabled();
    }

    public void enableOnValue(EnumOption option, Object value, IntOption target) {
        enableOnCondition(createValueCondition(option, value), target);
    }
}
