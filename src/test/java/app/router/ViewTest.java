/*
 * Tests a view's behaviour: which text TooltipGraphView shows for the item under the pointer and
 * how per-kind switches change that, how WrappedHyperlinkEvent finds its view, and dropping an
 * item into a view with an EditMode installed. Drag drives the view's AWT DropTarget directly. It
 * installs a dynamic proxy as the drop target context peer, so no native drag is needed. The proxy
 * answers the flavor, transferable and action queries, and records every other call (such as
 * dropComplete or rejectDrag) in calls for the tests to check.
 */
package app.router;

import static org.junit.jupiter.api.Assertions.*;

import app.graph.Edge;
import app.graph.ModelNode;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.event.HyperlinkEvent;
import org.junit.jupiter.api.Test;

class ViewTest {
    @Test
    void tooltipsShowTheFirstHitItemsText() {
        TooltipGraphView v = new TooltipGraphView();
        Graph g = v.getModel();
        ModelNode a = g.createNode(), b = g.createNode();
        // Node a stays at its default place and b is moved 200 to the right, so the points below
        // can hit each one separately.
        g.getRealizer(b).setLocation(200, 0);
        g.getNodeItems(a).add(new LabelItem("A"));
        g.getNodeItems(b).add(new LabelItem("B"));
        Edge e = g.createEdge(a, b);
        g.getEdgeInfo(e).add(new LabelItem("edge"));
        new PortItem(g.getRealizer(a), "port", 0, -20);
        GroupItem group = new GroupItem(g);
        group.nodes.add(b);
        group.labels.add(new LabelItem("group"));

        // A real MOUSE_MOVED event over a's label shows "A"; the later checks call mouseMoved
        // directly.
        v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_MOVED, 0, 0, 15, 15, 0, false));
        assertEquals("A", v.getToolTipText());
        // Point (115, 15) lies between the two nodes, so only the edge is hit.
        v.mouseMoved(115, 15);
        assertEquals("edge", v.getToolTipText());
        v.mouseMoved(100, 100);
        assertNull(v.getToolTipText());
        // Once a's only label is empty, the same point falls through to the edge's text, so empty
        // text does not count as a tip.
        g.getNodeItems(a).clear();
        g.getNodeItems(a).add(new LabelItem(""));
        v.mouseMoved(15, 15);
        assertEquals("edge", v.getToolTipText());
        v.setNodeTips(false);
        // With node tips off, the point over b gives no tip.
        v.mouseMoved(225, 25);
        assertNull(v.getToolTipText());
        v.mouseMoved(215, 37);
        assertNull(v.getToolTipText());
        v.setLabelTips(true);
        v.mouseMoved(215, 37);
        assertEquals("B", v.getToolTipText());
        v.setPortTips(true);
        // The port was placed at offset (0, -20) from a, so (15, -5) hits it only once port tips
        // are on.
        v.mouseMoved(15, -5);
        assertEquals("port", v.getToolTipText());
        v.setGroupTips(true);
        // With group tips on, the group that holds b wins over b itself at the same point.
        v.mouseMoved(225, 25);
        assertEquals("group", v.getToolTipText());
    }

    @Test
    void hyperlinkEventsAnswerTheirView() {
        GraphView view = new GraphView();
        GraphTarget target = new GraphTarget(view, "node");
        WrappedHyperlinkEvent event = new WrappedHyperlinkEvent(view, HyperlinkEvent.EventType.ACTIVATED, null, "d", null, target);
        assertSame(target, event.getTarget());
        // wrap returns a view as is, the view of a GraphTarget, and null for any other object.
        assertSame(view, WrappedHyperlinkEvent.wrap(view));
        assertSame(view, WrappedHyperlinkEvent.wrap(target));
        assertNull(WrappedHyperlinkEvent.wrap("view"));
    }

    /** A drag over an edit mode's view, its peer recording what the listener answers. */
    static class Drag implements Transferable {
        final GraphView view = new GraphView();
        final EditMode mode = new EditMode();
        final List calls = new ArrayList();
        final DataFlavor flavor;
        final Object data;
        DropTargetContext context;

        Drag(DataFlavor flavor, Object data) throws Exception {
            this.flavor = flavor;
            this.data = data;
            mode.install(view);
            DropTarget target = view.getDropTarget();
            context = target.getDropTargetContext();
            Class type = Class.forName("java.awt.dnd.peer.DropTargetContextPeer");
            Object peer = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{type}, (p, m, args) -> {
                switch (m.getName()) {
                    case "getTransferDataFlavors": return new DataFlavor[]{flavor};
                    // Returning this makes getTransferData hand the listener the data given to the
                    // constructor.
                    case "getTransferable": return this;
                    case "isTransferableJVMLocal": return true;
                    case "getTargetActions": return DnDConstants.ACTION_COPY;
                    case "getDropTarget": return target;
                    default:
                        calls.add(m.getName() + (args == null ? "" : Arrays.toString(args)));
                        return null;
                }
            });
            // The setter is not public, so it is made accessible and invoked reflectively to
            // install the proxy peer.
            Method set = DropTargetContext.class.getDeclaredMethod("setDropTargetContextPeer", type);
            set.setAccessible(true);
            set.invoke(context, peer);
        }

        public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[]{flavor}; }

        public boolean isDataFlavorSupported(DataFlavor f) { return flavor.equals(f); }

        public Object getTransferData(DataFlavor f) { return data; }

        /**
         * The trailing 1, 1 are the drop action and source actions, both DnDConstants.ACTION_COPY.
         */
        void enter(int x, int y) { view.getDropTarget().dragEnter(new DropTargetDragEvent(context, new Point(x, y), 1, 1)); }

        void over(int x, int y) { view.getDropTarget().dragOver(new DropTargetDragEvent(context, new Point(x, y), 1, 1)); }

        void drop(int x, int y) { view.getDropTarget().drop(new DropTargetDropEvent(context, new Point(x, y), 1, 1)); }
    }

    /**
     * A 40x20 item labelled "new", used as the dragged payload.
     */
    static ItemFlags item() {
        ItemFlags item = new ItemFlags();
        item.setSize(40, 20);
        item.getLabels().add(new LabelItem("new"));
        return item;
    }

    @Test
    void droppingAnItemAddsACopyAtThePointer() throws Exception {
        ItemFlags item = item();
        Drag drag = new Drag(ItemFinder.FLAVOR, item);
        DragHelper preview = drag.mode.getPolicy().getHelper();
        // Entering adds the mode's preview helper to the view, and each drag-over moves it to the
        // pointer.
        drag.enter(10, 10);
        assertTrue(drag.view.helpers.contains(preview));
        drag.over(30, 35);
        assertEquals(30, preview.x);
        assertEquals(35, preview.y);
        // The drop adds a copy at the drop point (40, 50) that keeps the 40x20 size and label,
        // confirms with dropComplete(true) and removes the preview.
        drag.drop(40, 50);
        Graph g = drag.view.getModel();
        assertEquals(1, g.nodeCount());
        ItemFlags placed = g.getRealizer(g.nodes().getItem());
        assertNotSame(item, placed);
        assertEquals(Arrays.asList(40.0, 50.0, 40.0, 20.0, "new"), Arrays.asList(placed.x, placed.y, placed.width, placed.height, placed.getLabels().get(0).getText()));
        assertTrue(drag.calls.contains("dropComplete[true]"), drag.calls.toString());
        assertTrue(drag.view.helpers.isEmpty());

        Drag grid = new Drag(ItemFinder.FLAVOR, item);
        grid.mode.gridEnabled = true;
        grid.mode.snapEnabled = true;
        // With grid and snap enabled the view holds two helpers during the drag, and the dropped
        // node lands at (40, 60) instead of the pointer (47, 52).
        grid.enter(33, 47);
        grid.over(47, 52);
        assertEquals(2, grid.view.helpers.size());
        grid.drop(47, 52);
        ItemFlags snapped = grid.view.getModel().getRealizer(grid.view.getModel().nodes().getItem());
        assertEquals(Arrays.asList(40.0, 60.0), Arrays.asList(snapped.x, snapped.y));
        assertTrue(grid.view.helpers.isEmpty());

        // Leaving the view without dropping also clears the helpers.
        grid.enter(33, 47);
        assertFalse(grid.view.helpers.isEmpty());
        grid.view.getDropTarget().dragExit(new DropTargetEvent(grid.context));
        assertTrue(grid.view.helpers.isEmpty());
    }

    @Test
    void dragWithoutAnItemIsRejected() throws Exception {
        // String data is no item: the drag-over is rejected, the drop is rejected, and no node is
        // added.
        Drag drag = new Drag(DataFlavor.stringFlavor, "text");
        drag.enter(10, 10);
        drag.over(20, 20);
        assertTrue(drag.calls.contains("rejectDrag"), drag.calls.toString());
        drag.drop(20, 20);
        assertTrue(drag.calls.contains("rejectDrop"), drag.calls.toString());
        assertEquals(0, drag.view.getModel().nodeCount());
    }
}
