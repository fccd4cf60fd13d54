/*
 * Receives each TreeChangeEvent that TreeModelImpl fires to its listeners.
 */
package app.tree.model;

public interface TreeModelListenerHub {
    void onChange(TreeChangeEvent change);
}
