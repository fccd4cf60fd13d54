/*
 * Answers size bounds for a configurable item by delegating to its current configuration's
 * sizeStyle, which is read on every call. Without one, the minimum is 0 by 0 and the maximum is
 * Double.MAX_VALUE in both directions.
 */
package app.router;

import V.geom.Size2;
import V.k.CK;

final class NodeSizeProvider implements SizeProvider {
    final ConfigurableItem realizer;

    @Override
    public Size2 getMinimumSize() {
        CK sizeStyle = realizer.configuration.sizeStyle;
        if(sizeStyle != null) {
            return sizeStyle.getMinimumSize(realizer);
        }
        return new Size2(0.0, 0.0);
    }

    @Override
    public Size2 getMaximumSize() {
        CK sizeStyle = realizer.configuration.sizeStyle;
        if(sizeStyle != null) {
            return sizeStyle.getMaximumSize(realizer);
        }
        return new Size2(Double.MAX_VALUE, Double.MAX_VALUE);
    }

    public NodeSizeProvider(ConfigurableItem item) {
        realizer = item;
    }
}
