/*
 * Keeps one Swing tree event and its kind code, and replays the event to a listener list.
 */
package app.tree.model;

import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * A queued tree event: 0 removed, 1 inserted, 2 changed.
 */
final class PendingEvent {
    final TreeModelEvent event;
    private final byte kind;

    PendingEvent(TreeModelEvent event, byte kind) {
        this.event = event;
        this.kind = kind;
    }

    void dispatch(List listeners) {
        // Walks a snapshot array, so listeners added or removed during dispatch don't disturb this
        // round.
        for (Object o : listeners.toArray()) {
            TreeModelListener listener = (TreeModelListener) o;
            // Any kind other than 0 or 1 goes out as a change.
            if (kind == 0) listener.treeNodesRemoved(event);
            else if (kind == 1) listener.treeNodesInserted(event);
            else listener.treeNodesChanged(event);
        }
    }
}
