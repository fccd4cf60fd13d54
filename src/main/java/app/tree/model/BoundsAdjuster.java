/*
 * Adapts a TreeComponent to the ViewAdjuster interface, and reads and writes its bounds through
 * the component's LayoutHelper when one is set. Clamping records how far the component sticks out
 * of its layout bounds as four insets, then asks the helper to lay the component out again.
 */
package app.tree.model;

import app.geom.BoundsRect;
import app.graph.ModelNode;

import java.awt.geom.Rectangle2D;

final class BoundsAdjuster implements ViewAdjuster {
    final TreeComponent owner;
    
    public BoundsAdjuster(TreeComponent component) { owner = component; }

    /**
     * Insets are computed only on a switch from unclamped to enabled. A collapsed component, or
     * one whose node has no children, just gets the flag set. For bounds x=0, width=100 and a
     * component at x=90, width=20, rightInset becomes 10 and leftInset 0.
     */
    public void clampToView(boolean enabled) {
        boolean debug = TreeModelImpl.debug;
        if (!owner.clamped && enabled) {
            if (owner.isCollapsed() || this.isHidden()) {
                owner.clamped = enabled;
                return;
            }
            LayoutHelper helper = owner.layout;
            Rectangle2D bounds = helper.boundsOf(owner);
            final double maxX = bounds.getX() + bounds.getWidth();
            final double maxY = bounds.getY() + bounds.getHeight();
            //  Horizontal adjustment
            owner.rightInset = owner.x + owner.width > maxX ? owner.x + owner.width - maxX : 0.0;
            //  Vertical adjustment
            owner.topInset = owner.y < bounds.getY() ? bounds.getY() - owner.y : 0.0;
            owner.bottomInset = owner.y + owner.height > maxY ? owner.y + owner.height - maxY : 0.0;
            //  Horizontal adjustment
            owner.leftInset = owner.x < bounds.getX() ? bounds.getX() - owner.x : 0.0;
            owner.clamped = enabled;
            // The clamped flag is already set when relayout runs.
            helper.relayout(owner);
            if (!debug)
                return;
        }
        owner.clamped = enabled;
    }
    
    
    public boolean isShowing() { return owner.isVisible() && !owner.isCollapsed(); }


    public Rectangle2D getBounds() {
        final LayoutHelper helper = owner.layout;
        if (helper != null)
            return helper.boundsOf(owner);
        else {
            // A width and height of -1 leave the rectangle empty until fillBounds writes the
            // component's own bounds into it.
            Rectangle2D.Double rect = new Rectangle2D.Double(0.0, 0.0, -1d, -1d);
            owner.fillBounds(rect);
            return rect;
        }
    }

    
    public void setBounds(BoundsRect rect) { owner.applyFrame(rect); }
    
    
    public BoundsRect getFrame() {
        final LayoutHelper helper = owner.layout;
        if (helper != null)
            return helper.frameOf(owner);
        else
            return new BoundsRect(0.0D, 0.0D, 0.0D, 0.0D);
    }
    
    
    /**
     * The component counts as hidden when it has no node, when no tree model is found for the
     * node's graph, or when the node has no children.
     */
    private boolean isHidden() {
        final ModelNode node = owner.getNode();
        if ( node == null) return true;
        
        final TreeModelImpl tree = this.findOwnerTree();
        return tree == null ? true : !tree.childrenOf(node).hasNext();
    }
    
    
    private TreeModelImpl findOwnerTree() {
        final ModelNode node = owner.getNode();
        return node == null ? null : TreeModelImpl.forGraph(node.getOwner());
    }
}
