/*
 * Turns graph change notifications into Swing TreeModelEvents for the adapter's listeners. Outside
 * a batch, each event fires at once. Between a begin (type 10) and an end (type 11), events are
 * queued, and a depth counter allows nested batches. When the outermost batch ends, the queue is
 * replayed as is if it holds at most one event. Otherwise it is collapsed into one
 * structure-changed event at the common ancestor of the affected parents, or at the root when more
 * than 500 events built up. Moves are reported as a removal followed by an insertion.
 */
package app.tree.model;

import app.graph.ModelNode;
import app.graph.NodeChildren;
import app.graph.NodeCursor;
import app.graph.NodePath;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

class TreeEventFirer implements TreeModelListenerHub {

    // -------------------- FIELDS --------------------

    private List pending;
    /**
     * Counts the open batches; zero means events are delivered immediately.
     */
    private int depth;
    private final TreeModelAdapter model;

    // -------------------- CONSTRUCTION --------------------

    TreeEventFirer(TreeModelAdapter adapter) {
        this.model = adapter;
        pending = new ArrayList();
    }

    // -------------------- PUBLIC METHODS --------------------

    public void onChange(TreeChangeEvent change) {
        // When the shared debug flag is set, the returns and loops below take different exits, and
        // several loops stop after one pass.
        boolean debug = TreeModelImpl.debug;
        // Types 0 insert, 1 remove, 2 change, 4 single move, 3 and 8 multi-node moves, 10 batch
        // begin and 11 batch end are handled; any other type is ignored.
        switch (change.getType()) {
            default:
                return;

            case 0:
                final ModelNode insertedNode = (ModelNode) change.getData();
                Object[] insertPath = model.hierarchy.pathTo(insertedNode);
                // Each event carries one child and its index, in one-element arrays.
                int insertIndices[] = new int[1];
                Object insertChildren[] = new Object[1];
                insertIndices[0] = TreeModelAdapter.insertIndex(model, insertedNode);
                insertChildren[0] = insertedNode;
                TreeModelEvent insertEvent = new TreeModelEvent(this, insertPath, insertIndices, insertChildren);
                if (depth == 0) {
                    fireNodesInserted(insertEvent);
                    if (!debug)
                        return;
                }
                // Inside a batch the event is queued rather than fired.
                pending.add(new PendingEvent(insertEvent, (byte) 1));
                return;

            case 1:
                final ModelNode removedNode = (ModelNode) change.getData();
                Object[] removePath = model.hierarchy.pathTo(removedNode);
                int removeIndices[] = new int[1];
                Object removeChildren[] = new Object[1];
                removeChildren[0] = removedNode;
                removeIndices[0] = TreeModelAdapter.removeIndex(model, removedNode);
                // The removal index is read before the node is dropped from nodeCache.
                model.nodeCache.remove(removedNode);
                TreeModelEvent removeEvent = new TreeModelEvent(this, removePath, removeIndices, removeChildren);
                if (depth == 0) {
                    fireNodesRemoved(removeEvent);
                    if (!debug)
                        return;
                }
                pending.add(new PendingEvent(removeEvent, (byte) 0));
                return;

            case 4:
                // A single move is reported only when the adapter tracks moves, and it then takes
                // the remove-and-insert path below.
                if (!TreeModelAdapter.tracksMoves(model))
                    return;
                // fall through
            case 2:
                final ModelNode changedNode = (ModelNode) change.getData();
                Object[] changedPath = model.hierarchy.pathTo(changedNode);
                int changedIndices[] = new int[1];
                Object changedChildren[] = new Object[1];
                // Without move tracking, a change is sent as a plain nodes-changed event.
                if (!TreeModelAdapter.tracksMoves(model)) {
                    changedIndices[0] = TreeModelAdapter.currentIndex(model, changedNode);
                    changedChildren[0] = changedNode;
                    TreeModelEvent changeEvent = new TreeModelEvent(this, changedPath, changedIndices, changedChildren);
                    if (depth == 0) {
                        fireNodesChanged(changeEvent);
                        if (!debug)
                            return;
                    }
                    pending.add(new PendingEvent(changeEvent, (byte) 2));
                    if (!debug)
                        return;
                }
                // a moved node is reported as removed and inserted again
                model.updateNode(changedNode);
                // The removal index is read after updateNode refreshes the node. The insertion
                // index is read only after the removal has been fired or queued, so it reflects
                // the new position.
                changedIndices[0] = TreeModelAdapter.removeIndex(model, changedNode);
                changedChildren[0] = changedNode;
                TreeModelEvent removalEvent = new TreeModelEvent(this, changedPath, changedIndices, changedChildren);
                TreeModelEvent insertionEvent;
                if (depth == 0) {
                    fireNodesRemoved(removalEvent);
                    if (debug)
                        return;
                } else {
                    pending.add(new PendingEvent(removalEvent, (byte) 0));
                }
                int insertionIndices[] = new int[1];
                Object insertionChildren[] = new Object[1];
                insertionIndices[0] = TreeModelAdapter.insertIndex(model, changedNode);
                insertionChildren[0] = changedNode;
                insertionEvent = new TreeModelEvent(this, changedPath, insertionIndices, insertionChildren);
                if (depth == 0) {
                    fireNodesInserted(insertionEvent);
                    // An immediate insertion is followed by finishUpdate. Queued insertions are
                    // finished when the batch is flushed.
                    model.finishUpdate();
                    if (!debug)
                        return;
                }
                pending.add(new PendingEvent(insertionEvent, (byte) 1));
                return;

            case 10:
                // Nested begins only raise depth, and nothing fires until depth returns to zero.
                depth++;
                if (!debug)
                    return;
                break;

            case 11:
                // End of batch leaves the switch and reaches the flush code.
                break;

            case 3:
            case 8:
                final NodePath movedNodes = (NodePath) change.getData();
                // The removal events share a path built from the change's context.
                Object movePath[] = model.hierarchy.treePath(change.getContext(), true);
                NodeCursor removeCursor = movedNodes.cursor();
                // every moved node is first reported as removed from its old parent
                while (removeCursor.hasNext()) {
                    final ModelNode oldChild = removeCursor.getItem();
                    model.updateNode(oldChild);
                    int oldIndices[] = {TreeModelAdapter.removeIndex(model, oldChild)};
                    Object oldChildren[] = {oldChild};
                    TreeModelEvent oldEvent = new TreeModelEvent(this, movePath, oldIndices, oldChildren);
                    if (depth == 0) {
                        fireNodesRemoved(oldEvent);
                    } else {
                        pending.add(new PendingEvent(oldEvent, (byte) 0));
                    }
                    removeCursor.skipNext();
                    if (debug)
                        break;
                }
                // then as inserted below its new parent
                movePath = model.hierarchy.pathTo(movedNodes.getDestination());
                NodeCursor insertCursor = movedNodes.cursor();
                while (insertCursor.hasNext()) {
                    final ModelNode newChild = insertCursor.getItem();
                    int newIndices[] = {TreeModelAdapter.insertIndex(model, newChild)};
                    Object newChildren[] = {newChild};
                    TreeModelEvent newEvent = new TreeModelEvent(this, movePath, newIndices, newChildren);
                    if (depth == 0) {
                        fireNodesInserted(newEvent);
                        model.finishUpdate();
                    } else {
                        pending.add(new PendingEvent(newEvent, (byte) 1));
                    }
                    // An inserted node with its own children also gets an insertion event for
                    // every descendant, so listeners learn of the whole moved subtree.
                    if (model.hierarchy.hasChildren(newChild))
                        addChildrenEvents(newChild);
                    insertCursor.skipNext();
                    if (debug)
                        return;
                }
                return;
        }
        // Only the outermost end flushes; inner ends just lower depth.
        depth--;
        if (depth != 0)
            return;
        // prepareUpdate runs before any queued event is delivered. Each branch below ends by
        // clearing the queue and calling finishUpdate.
        model.prepareUpdate();
        // Zero or one queued event is replayed exactly as recorded, with its own listener method.
        if (pending.size() <= 1) {
            for (int i = 0, j = pending.size(); i < j; i++)
                ((PendingEvent) pending.get(i)).dispatch(model.listeners);
            pending.clear();
            model.finishUpdate();
            return;
        }
        // Past 500 queued events, no per-event work is done and the whole tree is reported
        // changed.
        if (pending.size() > 500) {
            fireStructureChanged(new TreeModelEvent(this, new Object[]{model.getRoot()}));
            pending.clear();
            model.finishUpdate();
            return;
        }
        // This finds the graph that contains the parents of all queued events. Each event's last
        // path component is its parent. A ModelNode parent contributes its owner graph, and any
        // other parent forces the root graph. Example: parents owned by graphs G1 and G2 give
        // commonAncestor(G1, G2). Owners that are null are skipped after the first.
        NodeChildren common = null;
        int k = 0;
        for (int l = pending.size(); k < l; k++) {
            final Object last = ((PendingEvent) pending.get(k)).event.getTreePath().getLastPathComponent();
            if (last instanceof ModelNode) {
                final NodeChildren owner = ((ModelNode) last).getOwner();
                if (common == null) {
                    common = owner;
                    if (!debug)
                        continue;
                }
                if (owner != null)
                    common = model.hierarchy.commonAncestor(common, owner);
            } else {
                common = model.hierarchy.getRootGraph();
                break;
            }
        }
        // One structure-changed event at that graph's path stands in for every queued event.
        if (common != null) {
            final Object[] path = model.hierarchy.pathTo(common);
            final TreePath treepath = new TreePath(path);
            fireStructureChanged(new TreeModelEvent(this, treepath));
            pending.clear();
            model.finishUpdate();
            return;
        }
        // This is reached only when no owner graph was found for any queued parent, so the root is
        // reported instead.
        fireStructureChanged(new TreeModelEvent(this, new Object[]{model.getRoot()}));
        pending.clear();
        model.finishUpdate();
    }

    // -------------------- OTHER METHODS --------------------

    private void addChildrenEvents(ModelNode parent) {
        // Emits an insertion event for each node of the parent's child graph, depth first. Each
        // event uses the child graph's path and the child's current index, and is queued instead
        // of fired while a batch is open. The two arrays are reused, because each event is built
        // from them before the next child overwrites them.
        boolean debug = TreeModelImpl.debug;
        NodeChildren children = model.hierarchy.childGraph(parent);
        Object[] path = model.hierarchy.pathTo(children);
        int indices[] = new int[1];
        Object childNodes[] = new Object[1];
        for (NodeCursor cursor = children.nodes(); cursor.hasNext(); cursor.skipNext()) {
            ModelNode child = cursor.getItem();
            indices[0] = TreeModelAdapter.currentIndex(model, child);
            childNodes[0] = child;
            TreeModelEvent event = new TreeModelEvent(this, path, indices, childNodes);
            if (depth == 0) {
                fireNodesInserted(event);
                if (debug)
                    return;
            } else {
                pending.add(new PendingEvent(event, (byte) 1));
            }
            if (model.hierarchy.hasChildren(child))
                addChildrenEvents(child);
            if (debug)
                return;
        }
    }

    private void fireNodesInserted(TreeModelEvent event) {
        boolean debug = TreeModelImpl.debug;
        // The listeners are copied to an array first, so a listener added or removed during
        // delivery does not change who is called in this round. A null or empty listener list
        // sends nothing.
        if (model.listeners != null && !model.listeners.isEmpty()) {
            TreeModelListener targets[] = new TreeModelListener[model.listeners.size()];
            model.listeners.toArray(targets);
            int i = 0;
            do {
                if (i >= targets.length)
                    return;
                targets[i].treeNodesInserted(event);
                i++;
            } while (!debug);
        }
    }

    /**
     * Uses the same copy-then-deliver scheme as the insertion path, calling treeNodesChanged.
     */
    private void fireNodesChanged(TreeModelEvent event) {
        boolean debug = TreeModelImpl.debug;
        if (model.listeners != null && !model.listeners.isEmpty()) {
            TreeModelListener targets[] = new TreeModelListener[model.listeners.size()];
            model.listeners.toArray(targets);
            int i = 0;
            do {
                if (i >= targets.length)
                    return;
                targets[i].treeNodesChanged(event);
                i++;
            } while (!debug);
        }
    }

    /**
     * Uses the same copy-then-deliver scheme, calling treeStructureChanged. The event names only
     * the path whose subtree changed, with no child indices.
     */
    private void fireStructureChanged(TreeModelEvent event) {
        boolean debug = TreeModelImpl.debug;
        if (model.listeners != null && !model.listeners.isEmpty()) {
            TreeModelListener targets[] = new TreeModelListener[model.listeners.size()];
            model.listeners.toArray(targets);
            int i = 0;
            do {
                if (i >= targets.length)
                    return;
                targets[i].treeStructureChanged(event);
                i++;
            } while (!debug);
        }
    }

    /**
     * Uses the same copy-then-deliver scheme, calling treeNodesRemoved.
     */
    private void fireNodesRemoved(TreeModelEvent event) {
        boolean debug = TreeModelImpl.debug;
        if (model.listeners != null && !model.listeners.isEmpty()) {
            TreeModelListener targets[] = new TreeModelListener[model.listeners.size()];
            model.listeners.toArray(targets);
            int i = 0;
            do {
                if (i >= targets.length)
                    return;
                targets[i].treeNodesRemoved(event);
                i++;
            } while (!debug);
        }
    }
}
