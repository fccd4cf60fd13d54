/*
 * Reads the ItemFlags that a drag or drop carries, using a flavor bound to ItemFlags and usable
 * only within one JVM. Both find methods check the event for that flavor first and return null
 * when it is absent or reading fails.
 */
package app.router;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

/**
 * Finds the ItemFlags a drag carries under FLAVOR, a JVM-local flavor that drag sources offer.
 */
public class ItemFinder {
    public static final DataFlavor FLAVOR = flavor();

    private static DataFlavor flavor() {
        try {
            // Uses ItemFlags' own class loader to resolve the class.
            return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + ItemFlags.class.getName(), "node realizer", ItemFlags.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public Object find(DropTargetDragEvent event) { return event.isDataFlavorSupported(FLAVOR) ? find(event.getTransferable()) : null; }

    public Object find(DropTargetDropEvent event) { return event.isDataFlavorSupported(FLAVOR) ? find(event.getTransferable()) : null; }

    private static Object find(Transferable transferable) {
        try {
            return transferable.getTransferData(FLAVOR);
        } catch (Exception e) {
            // Any failure while reading, not only an unsupported flavor, yields null.
            return null;
        }
    }

    public boolean accepts(DropTargetDragEvent event) { return event.isDataFlavorSupported(FLAVOR); }

    public boolean validate(DropTargetDropEvent event) { return event.isDataFlavorSupported(FLAVOR); }
}
