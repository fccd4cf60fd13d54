/*
 * Keeps named style configurations, builds each one from a map keyed by Class objects, and
 * attaches them to configurable items. addConfiguration turns a map into a Configuration through
 * createConfiguration and stores it under its name. getConfiguration and getConfigurationFor read
 * it back; the first throws on an unknown name and the second answers null. setConfiguration and
 * setConfigurationFromMap assign a configuration to an item and then run applyStyleChanges, which
 * lets the configuration's handler act before bounds and labels are recomputed. The Class keys are
 * loaded lazily by name and cached in static fields on ConfigurableItem, so every lookup here
 * shares them.
 */
package app.router;

import V.k.*;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final public class ConfigurationRegistry {
    /**
     * Created once per registry and never put into the configurations map, so name-based lookups
     * never return this instance.
     */
    private final Configuration defaultConfiguration;
    /**
     * Raw map from configuration name to Configuration; adding under an existing name replaces the
     * earlier entry.
     */
    Map configurations;
    /**
     * Unmodifiable live view of the map's key set, so it follows later adds and removals while
     * callers cannot edit names through it.
     */
    Set configurationNames;

    /**
     * Returns a fresh empty map for callers to fill with Class-keyed style entries before passing
     * it to addConfiguration.
     */
    public Map newConfigurationMap() {
        return new HashMap();
    }

    /**
     * The configuration is built right away, so the map's values are read now; later puts into
     * configMap do not change the stored configuration.
     */
    public void addConfiguration(final String name, final Map configMap) {
        final Configuration configuration = createConfiguration(name, configMap);
        configurations.put(name, configuration);
    }

    /**
     * Returns the part of a named configuration matching paramCls by comparing it against each
     * cached key Class in turn. Example: for a configuration built from a map holding only the
     * shapeStyle key, asking for that key's class returns its value, and asking for any other key
     * class returns null because that field was never set.
     */
    public Object getConfigurationFor(final String name, final Class paramCls) {
        final Configuration configuration = (Configuration) configurations.get(name);
        // An unknown name yields null here, unlike getConfiguration, which throws.
        if(configuration == null) {
            return null;
        }
        // class objects are resolved lazily by name and cached on ConfigurableItem
        if(paramCls == (ConfigurableItem.nodeStyleClass == null
                ? (ConfigurableItem.nodeStyleClass = ConfigurableItem
                    .loadClass("V.k.g"))
                : ConfigurableItem.nodeStyleClass)) {
            // The checks are identity comparisons, so a subclass of a key class matches none of
            // them and falls through to the final null.
            return configuration.nodeStyle;
        }
        if(paramCls == (ConfigurableItem.edgeStyleClass == null
                ? (ConfigurableItem.edgeStyleClass = ConfigurableItem
                    .loadClass("V.k.ZA"))
                : ConfigurableItem.edgeStyleClass)) {
            return configuration.edgeStyle;
        }
        if(paramCls == (ConfigurableItem.arrowStyleClass == null
                ? (ConfigurableItem.arrowStyleClass = ConfigurableItem
                    .loadClass("V.k.Z5"))
                : ConfigurableItem.arrowStyleClass)) {
            return configuration.arrowStyle;
        }
        if(paramCls == (ConfigurableItem.shapeStyleClass == null
                ? (ConfigurableItem.shapeStyleClass = ConfigurableItem
                    .loadClass("V.k.Ns"))
                : ConfigurableItem.shapeStyleClass)) {
            return configuration.shapeStyle;
        }
        if(paramCls == (ConfigurableItem.colorStyleClass == null
                ? (ConfigurableItem.colorStyleClass = ConfigurableItem
                    .loadClass("V.k.j9"))
                : ConfigurableItem.colorStyleClass)) {
            return configuration.colorStyle;
        }
        if(paramCls == (ConfigurableItem.fontStyleClass == null
                ? (ConfigurableItem.fontStyleClass = ConfigurableItem
                    .loadClass("V.k.Vl"))
                : ConfigurableItem.fontStyleClass)) {
            return configuration.fontStyle;
        }
        if(paramCls == (ConfigurableItem.lineStyleClass == null
                ? (ConfigurableItem.lineStyleClass = ConfigurableItem
                    .loadClass("V.k.HV"))
                : ConfigurableItem.lineStyleClass)) {
            return configuration.lineStyle;
        }
        if(paramCls == (ConfigurableItem.paintStyleClass == null
                ? (ConfigurableItem.paintStyleClass = ConfigurableItem
                    .loadClass("V.k.kn"))
                : ConfigurableItem.paintStyleClass)) {
            return configuration.paintStyle;
        }
        if(paramCls == (ConfigurableItem.textStyleClass == null
                ? (ConfigurableItem.textStyleClass = ConfigurableItem
                    .loadClass("V.k.y3"))
                : ConfigurableItem.textStyleClass)) {
            return configuration.textStyle;
        }
        if(paramCls == (ConfigurableItem.imageStyleClass == null
                ? (ConfigurableItem.imageStyleClass = ConfigurableItem
                    .loadClass("V.k.yh"))
                : ConfigurableItem.imageStyleClass)) {
            return configuration.imageStyle;
        }
        if(paramCls == (ConfigurableItem.layoutStyleClass == null
                ? (ConfigurableItem.layoutStyleClass = ConfigurableItem
                    .loadClass("V.k.NM"))
                : ConfigurableItem.layoutStyleClass)) {
            return configuration.layoutStyle;
        }
        if(paramCls == (ConfigurableItem.layoutHelperClass == null
                ? (ConfigurableItem.layoutHelperClass = ConfigurableItem
                    .loadClass("V.k.P.v"))
                : ConfigurableItem.layoutHelperClass)) {
            return configuration.layoutHelper;
        }
        if(paramCls == (ConfigurableItem.sizeStyleClass == null
                ? (ConfigurableItem.sizeStyleClass = ConfigurableItem
                    .loadClass("V.k.CK"))
                : ConfigurableItem.sizeStyleClass)) {
            return configuration.sizeStyle;
        }
        if(paramCls == (ConfigurableItem.handlerClass == null
                ? (ConfigurableItem.handlerClass = ConfigurableItem
                    .loadClass("V.k.yt"))
                : ConfigurableItem.handlerClass)) {
            return configuration.handler;
        }
        if(paramCls == (ConfigurableItem.orderStyleClass == null
                ? (ConfigurableItem.orderStyleClass = ConfigurableItem
                    .loadClass("V.k.V3"))
                : ConfigurableItem.orderStyleClass)) {
            return configuration.orderStyle;
        }
        if(paramCls == (ConfigurableItem.dataStyleClass == null
                ? (ConfigurableItem.dataStyleClass = ConfigurableItem
                    .loadClass("V.k.Z6"))
                : ConfigurableItem.dataStyleClass)) {
            return configuration.dataStyle;
        }
        if(paramCls == (ConfigurableItem.decorationStyleClass == null
                ? (ConfigurableItem.decorationStyleClass = ConfigurableItem
                    .loadClass("V.k.mn"))
                : ConfigurableItem.decorationStyleClass)) {
            return configuration.decorationStyle;
        }
        // No key matched, so the configuration exists but has nothing for this class.
        return null;
    }

    /**
     * Package-private accessor for the registry's default configuration, which is independent of
     * every name in the map.
     */
    Configuration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    /**
     * Strict lookup used by setConfiguration: an unknown name, including one dropped by
     * removeConfiguration, throws IllegalArgumentException instead of returning null.
     */
    Configuration getConfiguration(final String name) {
        final Configuration configuration = (Configuration) configurations.get(name);
        if(configuration == null) {
            throw new IllegalArgumentException
                    ("Given configuration for GenericNodeRealizer does not exist: \""
                            + name + "\"");
        }
        return configuration;
    }

    /**
     * The identity check skips the style pass when the item already holds this exact object.
     * Re-adding a name creates a new Configuration, so items that use that name re-apply their
     * styles on the next call.
     */
    public void setConfiguration(final ConfigurableItem item, final String name) {
        final Configuration configuration = getConfiguration(name);
        if(item.configuration != configuration) {
            item.configuration = configuration;
            applyStyleChanges(item);
        }
    }

    /**
     * Returns the live read-only view built in the constructor, not a snapshot.
     */
    public Set getConfigurationNames() {
        return configurationNames;
    }

    /**
     * Removes only the map entry; items whose configuration field already points at that object
     * keep using it.
     */
    public void removeConfiguration(final String name) {
        configurations.remove(name);
    }

    /**
     * The handler runs first, so bounds and labels are recomputed from the state it leaves. With
     * no handler, only the two updates run.
     */
    static void applyStyleChanges(ConfigurableItem nodeRealizer) {
        yt handler = nodeRealizer.configuration.handler;
        if(handler != null) {
            handler.apply(nodeRealizer);
        }
        nodeRealizer.updateBounds();
        nodeRealizer.updateLabels();
    }

    /**
     * The configuration built here is attached to the item only and never added to the
     * configurations map. Styles are applied without the identity check that setConfiguration
     * makes.
     */
    static void setConfigurationFromMap
            (ConfigurableItem item, String name, Map map) {
        item.configuration = createConfiguration(name, map);
        applyStyleChanges(item);
    }

    /**
     * Copies one value per Class key into the matching field. A key absent from the map leaves its
     * field null, and a value of the wrong type makes its cast throw ClassCastException. Example:
     * a map holding only the sizeStyle key yields a configuration whose handler is null, so
     * applyStyleChanges then skips the handler step.
     */
    private static Configuration createConfiguration
            (String name, Map map) {
        Configuration configuration = new Configuration(name);
        configuration.nodeStyle = (g) map
                .get(ConfigurableItem.nodeStyleClass == null
                        ? (ConfigurableItem.nodeStyleClass = ConfigurableItem
                            .loadClass("V.k.g"))
                        : ConfigurableItem.nodeStyleClass);
        configuration.edgeStyle = (ZA) map
                .get(ConfigurableItem.edgeStyleClass == null
                        ? (ConfigurableItem.edgeStyleClass = ConfigurableItem
                            .loadClass("V.k.ZA"))
                        : ConfigurableItem.edgeStyleClass);
        configuration.arrowStyle = (Z5) map
                .get(ConfigurableItem.arrowStyleClass == null
                        ? (ConfigurableItem.arrowStyleClass = ConfigurableItem
                            .loadClass("V.k.Z5"))
                        : ConfigurableItem.arrowStyleClass);
        configuration.shapeStyle = (Ns) map
                .get(ConfigurableItem.shapeStyleClass == null
                        ? (ConfigurableItem.shapeStyleClass = ConfigurableItem
                            .loadClass("V.k.Ns"))
                        : ConfigurableItem.shapeStyleClass);
        configuration.colorStyle = (j9) map
                .get(ConfigurableItem.colorStyleClass == null
                        ? (ConfigurableItem.colorStyleClass = ConfigurableItem
                            .loadClass("V.k.j9"))
                        : ConfigurableItem.colorStyleClass);
        configuration.fontStyle = (Vl) map
                .get(ConfigurableItem.fontStyleClass == null
                        ? (ConfigurableItem.fontStyleClass = ConfigurableItem
                            .loadClass("V.k.Vl"))
                        : ConfigurableItem.fontStyleClass);
        configuration.lineStyle = (HV) map
                .get(ConfigurableItem.lineStyleClass == null
                        ? (ConfigurableItem.lineStyleClass = ConfigurableItem
                            .loadClass("V.k.HV"))
                        : ConfigurableItem.lineStyleClass);
        configuration.paintStyle = (kn) map
                .get(ConfigurableItem.paintStyleClass == null
                        ? (ConfigurableItem.paintStyleClass = ConfigurableItem
                            .loadClass("V.k.kn"))
                        : ConfigurableItem.paintStyleClass);
        configuration.textStyle = (y3) map
                .get(ConfigurableItem.textStyleClass == null
                        ? (ConfigurableItem.textStyleClass = ConfigurableItem
                            .loadClass("V.k.y3"))
                        : ConfigurableItem.textStyleClass);
        configuration.imageStyle = (yh) map
                .get(ConfigurableItem.imageStyleClass == null
                        ? (ConfigurableItem.imageStyleClass = ConfigurableItem
                            .loadClass("V.k.yh"))
                        : ConfigurableItem.imageStyleClass);
        configuration.layoutStyle = (NM) map
                .get(ConfigurableItem.layoutStyleClass == null
                        ? (ConfigurableItem.layoutStyleClass = ConfigurableItem
                            .loadClass("V.k.NM"))
                        : ConfigurableItem.layoutStyleClass);
        configuration.layoutHelper = (V.k.P.v) map
                .get(ConfigurableItem.layoutHelperClass == null
                        ? (ConfigurableItem.layoutHelperClass = ConfigurableItem
                            .loadClass("V.k.P.v"))
                        : ConfigurableItem.layoutHelperClass);
        configuration.sizeStyle = (CK) map
                .get(ConfigurableItem.sizeStyleClass == null
                        ? (ConfigurableItem.sizeStyleClass = ConfigurableItem
                            .loadClass("V.k.CK"))
                        : ConfigurableItem.sizeStyleClass);
        configuration.handler = (yt) map
                .get(ConfigurableItem.handlerClass == null
                        ? (ConfigurableItem.handlerClass = ConfigurableItem
                            .loadClass("V.k.yt"))
                        : ConfigurableItem.handlerClass);
        configuration.orderStyle = (V3) map
                .get(ConfigurableItem.orderStyleClass == null
                        ? (ConfigurableItem.orderStyleClass = ConfigurableItem
                            .loadClass("V.k.V3"))
                        : ConfigurableItem.orderStyleClass);
        configuration.dataStyle = (Z6) map
                .get(ConfigurableItem.dataStyleClass == null
                        ? (ConfigurableItem.dataStyleClass = ConfigurableItem
                            .loadClass("V.k.Z6"))
                        : ConfigurableItem.dataStyleClass);
        configuration.decorationStyle = (mn) map
                .get(ConfigurableItem.decorationStyleClass == null
                        ? (ConfigurableItem.decorationStyleClass = ConfigurableItem
                            .loadClass("V.k.mn"))
                        : ConfigurableItem.decorationStyleClass);
        return configuration;
    }

    /**
     * The names set wraps the same map that addConfiguration and removeConfiguration modify, so it
     * must be created after configurations.
     */
    private ConfigurationRegistry() {
        defaultConfiguration = new Configuration("DEFAULT");
        configurations = new HashMap();
        configurationNames = Collections.unmodifiableSet(configurations.keySet());
    }

    /**
     * Takes a ConstructorToken, so only code holding one can create a registry; the token itself
     * is not read.
     */
    ConfigurationRegistry(ConstructorToken token) {
        this();
    }
}
