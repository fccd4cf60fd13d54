package app.tree.model;

import app.graph.ModelNode;

/**
 * The real ends of an edge drawn between their ancestors in a common graph.
 */
final class LinkCursorHolder {
    private final ModelNode source;
    private final ModelNode target;

    LinkCursorHolder(ModelNode source, ModelNode target) {
        this.source = source;
        this.target = target;
    }

    ModelNode getSource() { return source; }

    ModelNode getTarget() { return target; }
}
