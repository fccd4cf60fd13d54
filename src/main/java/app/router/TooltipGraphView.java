/*
 * Shows a tooltip for the model item under the mouse. Five flags choose which item kinds may
 * produce tips; hitFlags turns them into a mask for hitTester, hitTest keeps the first hit of each
 * kind, and mouseMoved takes the first kept item that yields non-empty text and hands it, or null,
 * to hitTester.setToolTipText. Empty text counts as no tip, and the protected tip getters let
 * subclasses change the text per kind.
 */
package app.router;

import java.util.Collection;
import app.graph.Edge;
import app.graph.Iterator;
import app.graph.ModelNode;

public class TooltipGraphView extends GraphView {
    /**
     * Node and edge tips start enabled, the rest disabled; since hitFlags is recomputed on each
     * hit test, a setter call takes effect on the next mouse move.
     */
    private boolean nodeTips = true;
    private boolean labelTips = false;
    private boolean edgeTips = true;
    private boolean portTips = false;
    private boolean groupTips = false;

    // Keeps only the first hit of each item kind.
    protected HitItems hitTest(double x, double y) {
        // Read once before the loop; when set, the first iteration returns the still-empty result
        // and processHits is skipped.
        boolean aborted = NodeItems.aborted;
        HitItems hits = hitTester.hitTest(x, y, hitFlags(), false);
        // One slot per kind (port 2, edge 3, node 4, label 5, group 6). The else-if order means an
        // item matching several kinds is counted only for the first. Example: hits [edge A, node
        // N, edge B] keep [A, N].
        boolean found[] = new boolean[7];
        HitItems types = new HitItems();
        Iterator it = hits.iterator();
        while (it.hasNext()) {
            Object item = it.next();
            if (aborted) {
                return types;
            }
            if (!found[4] && (item instanceof ModelNode)) {
                types.add(item);
                found[4] = true;
            } else if (!found[3] && (item instanceof Edge)) {
                types.add(item);
                found[3] = true;
            } else if (!found[5] && (item instanceof LabelItem)) {
                types.add(item);
                found[5] = true;
            } else if (!found[2] && (item instanceof PortItem)) {
                types.add(item);
                found[2] = true;
            } else if (!found[6] && (item instanceof GroupItem)) {
                types.add(item);
                found[6] = true;
            }
            it.advance();
        }
        // Subclasses see only the filtered items here, before they are returned.
        processHits(types);
        return types;
    }

    public void mouseMoved(double x, double y) {
        boolean aborted = NodeItems.aborted;
        // Items are tried in hit order and the loop stops at the first non-null tip. Example: a
        // node whose label text is empty gives null, so the loop moves on to an edge with text "x"
        // and shows "x".
        HitItems hitItems = hitTest(x, y);
        String tip = null;
        Iterator it = hitItems.iterator();
        while (it.hasNext()) {
            Object item = it.next();
            if (aborted) {
                break;
            }
            if (isNodeTips() && (item instanceof ModelNode)) {
                tip = getNodeTip((ModelNode)item);
            } else if (isEdgeTips() && (item instanceof Edge)) {
                tip = getEdgeTip((Edge)item);
            } else if (isLabelTips() && (item instanceof LabelItem)) {
                tip = labelTip((LabelItem)item);
            } else if (isPortTips() && (item instanceof PortItem)) {
                tip = portTip((PortItem)item);
            } else if (isGroupTips() && (item instanceof GroupItem)) {
                tip = groupTip((GroupItem)item);
            }
            if (tip == null) {
                it.advance();
            } else {
                break;
            }
        }
        // Passes null when no item produced text, which also covers an empty hit list.
        hitTester.setToolTipText(tip);
    }

    /**
     * Only the first node item's text is used; a node with no items gives no tip.
     */
    protected String getNodeTip(ModelNode n) {
        NodeItems nodeItems = getModel().getNodeItems(n);
        if (nodeItems.size() > 0) {
            return emptyToNull(nodeItems.get(0).getText());
        }
        return null;
    }

    protected String getEdgeTip(Edge e) {
        EdgeInfo ei = getModel().getEdgeInfo(e);
        if (ei.size() > 0) {
            return emptyToNull(ei.get(0).getText());
        }
        return null;
    }

    protected String labelTip(LabelItem labelModelItem) {
        return emptyToNull(labelModelItem.getText());
    }

    protected String portTip(PortItem portModelItem) {
        return emptyToNull(portModelItem.getText());
    }

    /**
     * Uses the first element of the lookup result as the group's label; an empty result or a null
     * first element gives no tip.
     */
    protected String groupTip(GroupItem groupModelItem) {
        Collection items = ItemLookup.find(groupModelItem);
        if (items.size() > 0) {
            LabelItem tipItem = (LabelItem)items.iterator().next();
            if (tipItem != null) {
                return emptyToNull(tipItem.getText());
            }
            return null;
        }
        return null;
    }

    /**
     * Turns "" into null and returns every other value, including null, unchanged.
     */
    private static String emptyToNull(String s) {
        if (s != null && s.length() < 1) {
            return null;
        }
        return s;
    }

    public boolean isPortTips() {
        return portTips;
    }

    public void setPortTips(boolean portTips) {
        this.portTips = portTips;
    }

    public boolean isEdgeTips() {
        return edgeTips;
    }

    public void setEdgeTips(boolean edgeTips) {
        this.edgeTips = edgeTips;
    }

    public boolean isLabelTips() {
        return labelTips;
    }

    public void setLabelTips(boolean labelTips) {
        this.labelTips = labelTips;
    }

    public boolean isNodeTips() {
        return nodeTips;
    }

    public void setNodeTips(boolean nodeTips) {
        this.nodeTips = nodeTips;
    }

    public boolean isGroupTips() {
        return groupTips;
    }

    public void setGroupTips(boolean groupTips) {
        this.groupTips = groupTips;
    }

    // Item kinds the hit test should report, one bit per enabled tip kind.
    private int hitFlags() {
        // With the default flags (nodes and edges on) the mask is 1 | 2 = 3.
        int flags = 0;
        if (isNodeTips()) {
            flags |= 1;
        }
        if (isLabelTips()) {
            flags |= 16;
        }
        if (isEdgeTips()) {
            flags |= 2;
        }
        if (isPortTips()) {
            flags |= 32;
        }
        if (isGroupTips()) {
            flags |= 64;
        }
        return flags;
    }

}
