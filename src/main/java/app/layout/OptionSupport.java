package app.layout;

import app.option.LayoutOptions;

final class OptionSupport {
    private OptionSupport() {}

    /** Brings the options' enabled states in line with their constraints. */
    static LayoutOptions prepare(LayoutOptions options) {
        options.updateEnabled();
        return options;
    }
}
