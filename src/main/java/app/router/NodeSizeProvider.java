package app.router;

import V.geom.Size2;
import V.k.CK;

/**
 * Reads sizeStyle from the configuration on every call, so a new configuration takes effect
 * without a new provider.
 */
final class NodeSizeProvider implements SizeProvider {
    final ConfigurableItem realizer;

    @Override
    public Size2 getMinimumSize() {
        CK ck = realizer.configuration.sizeStyle;
        if(ck != null) {
            return ck.getMinimumSize(realizer);
        }
        // Without a sizeStyle the size is unbounded: minimum zero, maximum Double.MAX_VALUE.
        return new Size2(0.0, 0.0);
    }

    @Override
    public Size2 getMaximumSize() {
        CK ck = realizer.configuration.sizeStyle;
        if(ck != null) {
            return ck.getMaximumSize(realizer);
        }
        return new Size2(Double.MAX_VALUE, Double.MAX_VALUE);
    }

    public NodeSizeProvider(ConfigurableItem item) {
        realizer = item;
    }
}
