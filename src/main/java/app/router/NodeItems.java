package app.router;

import java.util.ArrayList;

/**
 * The labels of a node realizer, placed below it.
 */
public class NodeItems extends ArrayList<LabelItem> {
    public static boolean aborted = false;

    private final ItemFlags owner;

    NodeItems(ItemFlags owner) { this.owner = owner; }

    public boolean add(LabelItem label) {
        label.node = owner;
        super.add(label);
        owner.updateLabels();
        return true;
    }
}
