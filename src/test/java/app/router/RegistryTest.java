/*
 * Tests two registries that map a configuration name to a map of objects keyed by class. The first
 * test registers a style map with the registry from ConfigurableItem.getFactory, applies it to an
 * item and checks size clamping, label placement, that reapplying a name is skipped, and lookup,
 * removal and per-item maps. The second does the same for RouterConfigRegistry: checking maps on
 * register, computing an edge path on apply, and skipping that work when the same name is applied
 * again.
 */
package app.router;

import static org.junit.jupiter.api.Assertions.*;

import V.geom.Size2;
import V.k.CK;
import V.k.yt;
import app.graph.Edge;
import app.graph.ModelNode;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Map;
import org.junit.jupiter.api.Test;

class RegistryTest {
    /**
     * Size style with a 20x20 minimum and an 80x60 maximum; the item asserts below are traced
     * against these bounds.
     */
    static final CK SIZE = new CK() {
        public Size2 getMinimumSize(ConfigurableItem item) { return new Size2(20, 20); }

        public Size2 getMaximumSize(ConfigurableItem item) { return new Size2(80, 60); }
    };

    @Test
    void nodeConfigurationAppliesStylesOnce() {
        ConfigurationRegistry registry = ConfigurableItem.getFactory();
        // One-element array so the lambda below can count how many times the style is applied.
        int[] handled = {0};
        Map styles = registry.newConfigurationMap();
        styles.put(CK.class, SIZE);
        styles.put(yt.class, (yt) item -> handled[0]++);
        registry.addConfiguration("big", styles);
        ConfigurableItem item = new ConfigurableItem();
        item.setLocation(100, 100);
        item.setSize(200, 10);
        item.getLabels().add(new LabelItem("abc"));
        registry.setConfiguration(item, "big");
        assertEquals(1, handled[0]);
        assertEquals(80, item.getWidth());
        assertEquals(20, item.getHeight());
        Rectangle2D label = item.getLabels().get(0).getBounds();
        assertEquals(item.getCenterX(), label.getCenterX());
        // The label's top edge sits on the item's bottom edge, and its center is on the item's
        // horizontal center.
        assertEquals(item.getY() + item.getHeight(), label.getY());
        // Applying the name the item already has leaves the count at 1, so the handler is not run
        // again.
        registry.setConfiguration(item, "big");
        assertEquals(1, handled[0]);
        // A copy keeps the same configuration object rather than a new one.
        assertSame(item.configuration, item.copy().configuration);

        assertSame(SIZE, registry.getConfigurationFor("big", CK.class));
        // A class with no entry in the map, or one that is no style type at all, yields null
        // rather than an exception.
        assertNull(registry.getConfigurationFor("big", V.k.g.class));
        assertNull(registry.getConfigurationFor("big", String.class));
        // An unknown name fails, and the message quotes the name.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> registry.setConfiguration(item, "huge"));
        assertTrue(e.getMessage().contains("\"huge\""));
        assertTrue(registry.getConfigurationNames().contains("big"));
        registry.removeConfiguration("big");
        assertFalse(registry.getConfigurationNames().contains("big"));

        ConfigurableItem own = new ConfigurableItem();
        own.setSize(200, 10);
        // Passing the map straight to the item applies it (count goes to 2) without registering
        // the name, and the item gets its own configuration object.
        own.setConfiguration("big", styles);
        assertEquals(2, handled[0]);
        assertEquals(20, own.getHeight());
        assertFalse(registry.getConfigurationNames().contains("big"));
        assertNotSame(item.configuration, own.configuration);
    }

    @Test
    void sizeProviderFollowsSizeStyle() {
        ConfigurableItem item = new ConfigurableItem();
        // With no configuration the size provider is unbounded: minimum width 0 and maximum height
        // Double.MAX_VALUE.
        assertEquals(0, item.getSizeProvider().getMinimumSize().width);
        assertEquals(Double.MAX_VALUE, item.getSizeProvider().getMaximumSize().height);
        Map styles = ConfigurableItem.getFactory().newConfigurationMap();
        styles.put(CK.class, SIZE);
        item.setConfiguration("sized", styles);
        assertEquals(20, item.getSizeProvider().getMinimumSize().height);
        assertEquals(80, item.getSizeProvider().getMaximumSize().width);
    }

    @Test
    void routerConfigRecomputesPathOnce() {
        RouterConfigRegistry registry = ClassRefCache.getFactory();
        Map providers = registry.createDefaultProviders();
        registry.register("r", providers);
        assertSame(providers.get(PathCalculator.class), registry.get("r", PathCalculator.class));
        Map broken = registry.createDefaultProviders();
        broken.remove(BendHandler.class);
        assertThrows(IllegalArgumentException.class, () -> registry.register("r", broken));
        assertSame(providers.get(PathCalculator.class), registry.get("r", PathCalculator.class));

        int[] laidOut = {0};
        // Swaps in a LabelLayout that counts its calls, then registers the map again.
        providers.put(LabelLayout.class, (LabelLayout) r -> laidOut[0]++);
        registry.register("r", providers);
        Graph g = new Graph();
        ModelNode a = g.createNode(), b = g.createNode();
        Edge e = g.createEdge(a, b);
        ClassRefCache realizer = new ClassRefCache(g, e);
        g.getRealizer(b).setLocation(100, 40);
        registry.apply(realizer, "r");
        assertEquals(1, laidOut[0]);
        // Node b was moved by (100, 40), so the second point is (15 + 100, 15 + 40) = (115, 55).
        assertEquals(Arrays.asList(new Point2D.Double(15, 15), new Point2D.Double(115, 55)), realizer.getPath());
        // Moving b back and applying "r" again neither runs the label layout nor changes the
        // stored path.
        g.getRealizer(b).setLocation(0, 0);
        registry.apply(realizer, "r");
        assertEquals(1, laidOut[0]);
        assertEquals(new Point2D.Double(115, 55), realizer.getPath().get(1));
        assertThrows(IllegalArgumentException.class, () -> registry.apply(realizer, "nothing"));
        assertTrue(registry.names().contains("r"));
        registry.unregister("r");
        assertFalse(registry.names().contains("r"));
    }
}
