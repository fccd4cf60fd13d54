/*
 * Exposes TreeModelImpl.lookupItem as a keyed lookup, and every key must be a ModelNode.
 */
package app.tree.model;

import app.graph.ModelNode;
import app.data.BooleanFilter;

class ItemLookup extends BooleanFilter {

    private final TreeModelImpl model;

    ItemLookup(TreeModelImpl tree) { model = tree; }

    @Override
    public Object get(Object key) {
        return model.lookupItem((ModelNode) key);
    }
}
