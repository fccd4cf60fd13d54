package app.router;

import V.geom.Size2;

import java.util.Map;

/**
 * A node realizer whose styles come from a configuration of the shared ConfigurationRegistry.
 */
public class ConfigurableItem extends ItemFlags {
    private static final ConfigurationRegistry factory = new ConfigurationRegistry(new ConstructorToken());

    static Class nodeStyleClass, edgeStyleClass, arrowStyleClass, shapeStyleClass, colorStyleClass,
            fontStyleClass, lineStyleClass, paintStyleClass, textStyleClass, imageStyleClass,
            layoutStyleClass, layoutHelperClass, sizeStyleClass, handlerClass, orderStyleClass,
            dataStyleClass, decorationStyleClass;

    Configuration configuration = factory.getDefaultConfiguration();

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public static ConfigurationRegistry getFactory() { return factory; }

    /** Gives this item its own configuration made from the styles, registered under no name. */
    public void setConfiguration(String name, Map styles) {
        ConfigurationRegistry.setConfigurationFromMap(this, name, styles);
    }

    public SizeProvider getSizeProvider() { return new NodeSizeProvider(this); }

    /** Clamps the size into the size provider's minimum and maximum. */
    public void updateBounds() {
        SizeProvider sizes = getSizeProvider();
        Size2 min = sizes.getMinimumSize(), max = sizes.getMaximumSize();
        width = Math.min(Math.max(width, min.width), max.width);
        height = Math.min(Math.max(height, min.height), max.height);
    }

    public ConfigurableItem copy() {
        ConfigurableItem copy = new ConfigurableItem();
        copyInto(copy);
        copy.configuration = configuration;
        return copy;
    }
}
