/*
 * Keeps named RouterConfig entries, each built from a map of provider objects keyed by their
 * interface class, plus a separate default config holding a default bend handler and path
 * calculator. register copies every recognized provider into a new config and rejects maps lacking
 * a PathCalculator or BendHandler. get reads one provider back by class, and apply attaches a
 * registered config to a ClassRefCache and refreshes it. The set returned by names is a read-only
 * live view of the map's keys, so it follows later register and unregister calls.
 */
package app.router;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class RouterConfigRegistry {
    private final RouterConfig defaultConfig = new RouterConfig("DEFAULT");
    /**
     * Maps id strings to RouterConfig; raw types, so every read casts.
     */
    Map configs;
    /**
     * Wraps configs.keySet() once in the constructor, after configs is assigned; if configs were
     * reassigned later this view would keep tracking the old map.
     */
    Set configNames;

    private RouterConfigRegistry() {
        defaultConfig.bendHandler = new DefaultBendHandler();
        defaultConfig.pathCalculator = new DefaultPathCalculator();
        configs = new HashMap();
        configNames = Collections.unmodifiableSet(configs.keySet());
    }

    /**
     * The token is not read; it only makes this package-private constructor require one, while the
     * no-argument constructor stays private.
     */
    RouterConfigRegistry(ConstructorToken token) {
        this();
    }

    /**
     * Returns a fresh mutable map on each call holding exactly the two providers register insists
     * on, so callers can add further entries and pass it straight to register.
     */
    public Map createDefaultProviders() {
        Map provs = new HashMap();
        provs.put(BendHandler.class, new DefaultBendHandler());
        provs.put(PathCalculator.class, new DefaultPathCalculator());
        return provs;
    }

    /**
     * Classes absent from the map leave their field null, and only PathCalculator and BendHandler
     * are checked. Checks run before configs.put, so a rejected map leaves the registry unchanged,
     * while a repeated id replaces the earlier config. Example: the map from
     * createDefaultProviders registers with the other fourteen fields null.
     */
    public void register(String id, Map providers) {
        RouterConfig cfg = new RouterConfig(id);
        cfg.nodeProvider = (NodeProvider)providers.get(NodeProvider.class);
        cfg.edgeProvider = (EdgeProvider)providers.get(EdgeProvider.class);
        cfg.portProvider = (PortProvider)providers.get(PortProvider.class);
        cfg.labelProvider = (LabelProvider)providers.get(LabelProvider.class);
        cfg.chainProvider = (ChainProvider)providers.get(ChainProvider.class);
        cfg.pathCalculator = (PathCalculator)providers.get(PathCalculator.class);
        cfg.segmentProvider = (SegmentProvider)providers.get(SegmentProvider.class);
        cfg.groupProvider = (GroupProvider)providers.get(GroupProvider.class);
        cfg.obstacleProvider = (ObstacleProvider)providers.get(ObstacleProvider.class);
        cfg.routeListener = (RouteListener)providers.get(RouteListener.class);
        cfg.bendHandler = (BendHandler)providers.get(BendHandler.class);
        cfg.bendLayout = (BendLayout)providers.get(BendLayout.class);
        cfg.portLayout = (PortLayout)providers.get(PortLayout.class);
        cfg.labelLayout = (LabelLayout)providers.get(LabelLayout.class);
        cfg.groupLayout = (GroupLayout)providers.get(GroupLayout.class);
        cfg.pathResult = (PathResult)providers.get(PathResult.class);
        if (cfg.pathCalculator == null) {
            throw new IllegalArgumentException("Need PathCalculator instance!");
        }
        if (cfg.bendHandler == null) {
            throw new IllegalArgumentException("Need BendHandler instance!");
        }
        configs.put(id, cfg);
    }

    /**
     * Compares by exact Class identity, so a subtype's Class returns null, as do an unknown id and
     * an unlisted type.
     */
    public Object get(String id, Class type) {
        RouterConfig cfg = (RouterConfig)configs.get(id);
        if (cfg == null) {
            return null;
        }
        if (type == NodeProvider.class) {
            return cfg.nodeProvider;
        }
        if (type == EdgeProvider.class) {
            return cfg.edgeProvider;
        }
        if (type == PortProvider.class) {
            return cfg.portProvider;
        }
        if (type == LabelProvider.class) {
            return cfg.labelProvider;
        }
        if (type == ChainProvider.class) {
            return cfg.chainProvider;
        }
        if (type == PathCalculator.class) {
            return cfg.pathCalculator;
        }
        if (type == SegmentProvider.class) {
            return cfg.segmentProvider;
        }
        if (type == GroupProvider.class) {
            return cfg.groupProvider;
        }
        if (type == ObstacleProvider.class) {
            return cfg.obstacleProvider;
        }
        if (type == RouteListener.class) {
            return cfg.routeListener;
        }
        if (type == BendHandler.class) {
            return cfg.bendHandler;
        }
        if (type == BendLayout.class) {
            return cfg.bendLayout;
        }
        if (type == PortLayout.class) {
            return cfg.portLayout;
        }
        if (type == LabelLayout.class) {
            return cfg.labelLayout;
        }
        if (type == GroupLayout.class) {
            return cfg.groupLayout;
        }
        if (type == PathResult.class) {
            return cfg.pathResult;
        }
        return null;
    }

    /**
     * This config is never stored in configs, so get, names and apply cannot reach it.
     */
    RouterConfig getDefaultConfig() {
        return defaultConfig;
    }

    /**
     * An unregistered id throws; when the realizer already holds this exact config nothing
     * happens, so reapplying the same id is a no-op.
     */
    public void apply(ClassRefCache realizer, String id) {
        RouterConfig cfg = (RouterConfig)configs.get(id);
        if (cfg == null) {
            throw new IllegalArgumentException();
        }
        if (ClassRefCache.getConfig(realizer) != cfg) {
            ClassRefCache.setConfig(realizer, cfg);
            // The label layout, when present, runs after the config is set and before the refresh.
            if (ClassRefCache.getConfig(realizer).labelLayout != null) {
                ClassRefCache.getConfig(realizer).labelLayout.layout(realizer);
            }
            realizer.refresh();
            // The config stays set on the realizer even when the aborted flag causes the exception
            // below.
            if (!NodeItems.aborted) {
                return;
            }
            throw new IllegalArgumentException();
        }
    }

    public Set names() {
        return configNames;
    }

    /**
     * A missing id is ignored; configs already applied to a ClassRefCache are not detached.
     */
    public void unregister(String id) {
        configs.remove(id);
    }
}
