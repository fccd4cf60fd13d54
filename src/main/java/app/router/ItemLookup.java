/*
 * Static accessor that answers a group's own label collection, not a copy.
 */
package app.router;

import java.util.Collection;

final class ItemLookup {
    private ItemLookup() {}

    /** The group's labels. */
    static Collection find(GroupItem group) { return group.labels; }
}
