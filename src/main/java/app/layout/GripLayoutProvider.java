/*
 * Exposes the GRIP algorithm as a layout module with editable options. getDefaultOptions creates a
 * throwaway GripLayouter only to read its built-in defaults, registering each as an int or bool
 * option under the keys below. applyOptions later reads the same keys back from getOptions into a
 * fresh layouter and launches it. The two methods share nothing but these key strings, so a key
 * added to one must be added to the other.
 */
package app.layout;

import app.option.LayoutOptions;

/**
 * Layout provider that configures and runs the GRIP layout algorithm.
 */
public class GripLayoutProvider extends LayoutModule {

    /**
     * Passed to the superclass as the module name, which getDefaultOptions reuses through
     * getModuleName to title the option set.
     */
    private static final String ALGORITHM_KEY = "GRIP";
    private static final String ALLOW_MULTI_THREADING_KEY = "ALLOW_MULTI_THREADING";
    private static final String DETERMINISTIC_MODE_KEY = "DETERMINISTIC_MODE";
    private static final String SMART_INITIAL_PLACEMENT_KEY = "SMART_INITIAL_PLACEMENT";
    private static final String USE_NODE_SIZES_KEY = "USE_NODE_SIZES";
    private static final String INITIAL_TEMPERATURE_KEY = "INITIAL_TEMPERATURE";
    private static final String FINAL_ROUNDS_KEY = "FINAL_ROUNDS";
    private static final String INITIAL_ROUNDS_KEY = "INITIAL_ROUNDS";
    private static final String PREFERRED_EDGE_LENGTH_KEY = "PREFERRED_EDGE_LENGTH";

    /**
     * Creates a new instance of GripLayoutProvider.
     */
    public GripLayoutProvider() {
        super(ALGORITHM_KEY);
    }

    @Override
    public LayoutOptions getDefaultOptions() {
        LayoutOptions defaults = new LayoutOptions(super.getModuleName());

        app.algo.grip.GripLayouter layouter = new app.algo.grip.GripLayouter();
        // Each int option starts at the layouter's own value, so the defaults shown to the user
        // track the algorithm's defaults rather than numbers fixed here.
        defaults.addInt(PREFERRED_EDGE_LENGTH_KEY, layouter.getPreferredEdgeLength(), 5, 300);
        defaults.addInt(INITIAL_ROUNDS_KEY, layouter.getInitialRounds(), 5, 50);
        defaults.addInt(FINAL_ROUNDS_KEY, layouter.getFinalRounds(), 0, 100);
        defaults.addInt(INITIAL_TEMPERATURE_KEY, layouter.getInitialTemperature(), 5, 30);
        defaults.addBool(SMART_INITIAL_PLACEMENT_KEY, layouter.isSmartInitialPlacement());
        defaults.addBool(USE_NODE_SIZES_KEY, layouter.isNodeSizeAware());
        defaults.addBool(DETERMINISTIC_MODE_KEY, layouter.isDeterministic());
        // No layouter getter is read for this flag, so its default is fixed at true.
        defaults.addBool(ALLOW_MULTI_THREADING_KEY, true);

        return OptionSupport.prepare(defaults);
    }

    @Override
    public void applyOptions() {
        LayoutOptions options = getOptions();

        // A new layouter per run, so no setting carries over from an earlier call; every option is
        // set explicitly before launch.
        app.algo.grip.GripLayouter layouter = new app.algo.grip.GripLayouter();
        layouter.setPreferredEdgeLength(options.getInt(PREFERRED_EDGE_LENGTH_KEY));
        layouter.setInitialRounds(options.getInt(INITIAL_ROUNDS_KEY));
        layouter.setFinalRounds(options.getInt(FINAL_ROUNDS_KEY));
        layouter.setInitialTemperature(options.getInt(INITIAL_TEMPERATURE_KEY));
        layouter.setSmartInitialPlacement(options.getBool(SMART_INITIAL_PLACEMENT_KEY));
        layouter.setNodeSizeAware(options.getBool(USE_NODE_SIZES_KEY));
        layouter.setDeterministic(options.getBool(DETERMINISTIC_MODE_KEY));
        layouter.setMultiThreadingAllowed(options.getBool(ALLOW_MULTI_THREADING_KEY));

        // The cast assumes the layouter's arranger is a ComponentArranger; any other type throws a
        // ClassCastException here, before anything is launched.
        app.algo.ComponentArranger arranger = (app.algo.ComponentArranger)layouter.getComponentArranger();
        arranger.setStyle((byte)8);

        launchLayouter(layouter);
    }
}
