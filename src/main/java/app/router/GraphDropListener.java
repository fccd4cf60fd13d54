/*
 * Acts as an AWT drop target for a graph view and turns an external drag into a node placement
 * through the edit mode. dragEnter records the pointer's world position and, when snap or grid is
 * on, builds a temporary node whose location becomes dropOffset. dragOver then moves that node and
 * refreshes the policy preview. drop and dragExit call cleanup to remove helpers and cancel grid
 * dragging. dragEnter must come first, because the other handlers read the state it sets.
 */
package app.router;

import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import V.geom.Vector2;
import app.graph.ModelNode;
import V.util.RectanglePoints;

/**
 * A listener to support drag and drop target functionality for graph views.
 */
class GraphDropListener implements DropTargetListener {

  private final GraphView graphObject;
  private final PolicyFactory editPolicy;
  private final EditMode editMode;
  /**
   * The temporary node's location at dragEnter, or the raw pointer position when neither snap nor
   * grid is on.
   */
  private Point2D.Double dropOffset;
  private PointerDragCallback dragCallback;
  private DragHelper dragHelper;
  private DragTracker dragHandler;
  /**
   * Set only by a dragEnter with snap or grid on, and never cleared afterwards.
   */
  private ItemFlags draggedNode;
  /**
   * World position of the pointer at dragEnter; it is subtracted from later positions to get the
   * movement.
   */
  private Point2D.Double dragLocation;
  private boolean hasOffset;

  /**
   * The callback, the policy helper and the drag support's listener all listen on one DragTracker.
   */
  public GraphDropListener(final EditMode editMode, final GraphView graphObject) {
    this.editMode = editMode;
    this.graphObject = graphObject;
    dragLocation = new Point2D.Double();
    dragHandler = new DragTracker(graphObject);
    dragCallback = new PointerDragCallback(this);
    editPolicy = editMode.getPolicy();
    dragHelper = editPolicy.getHelper();
    dragHandler.addListener(dragCallback);
    dragHandler.addListener(dragHelper);
    dragHandler.addListener(EditMode.getDragSupport(editMode).getSupport());
    dropOffset = new Point2D.Double();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void dragEnter(final DropTargetDragEvent dtde) {
    // Cleared first, so a drag that finds no item and returns early keeps no eligibility from an
    // earlier drag.
    hasOffset = false;
    final ItemFlags item = (ItemFlags)EditMode.getItemFinder(editMode).find(dtde);
    if(item == null) {
      return;
    }
    // Rejecting does not end the method; the setup below still runs.
    rejectIfNotAccepted(dtde);
    final Point location = dtde.getLocation();
    dragLocation.x = graphObject.toWorldX(location.x);
    dragLocation.y = graphObject.toWorldY(location.y);
    if(editMode.snapEnabled || editMode.gridEnabled) {
      final Graph graph = dragCallback.graph;
      graph.reset();
      final ItemFlags copy = item.copy();
      copy.setLocation(dragLocation.x, dragLocation.y);
      final ModelNode node = graph.createNode(copy);
      draggedNode = graph.addNode(node);
      // The offset is whatever location the added node reports, not dragLocation itself.
      dropOffset.x = draggedNode.getLocationX();
      dropOffset.y = draggedNode.getLocationY();
    }
    else {
      dropOffset.x = dragLocation.x;
      dropOffset.y = dragLocation.y;
    }
    if(editMode.snapEnabled) {
      graphObject.addHelper(dragCallback);
    }
    if(editMode.isActive()) {
      this.hasOffset = EditMode.isEligible(graphObject);
      if(isPreviewActive()) {
        editPolicy.preview(graphObject, dragLocation.x, dragLocation.y, dragHelper);
        // Removing before adding keeps the helper registered once across repeated dragEnter calls.
        graphObject.removeHelper(dragHelper);
        graphObject.addHelper(dragHelper);
      }
    }
    // draggedNode is set at this point, because gridEnabled also took the node-building branch
    // above.
    if(editMode.gridEnabled) {
      final List dragged = new ArrayList<>(1);
      dragged.add(draggedNode.getNode());
      EditMode.getDragSupport(editMode).begin(graphObject);
      EditMode.getDragSupport(editMode).begin(new Vector2(dragLocation.x, dragLocation.y), dragged, Collections.EMPTY_LIST, Collections.EMPTY_SET, RectanglePoints.of(new Rectangle2D.Double(draggedNode.getX(), draggedNode.getY(), draggedNode.getWidth(), draggedNode.getHeight())));
      dragHandler.reset();
    }
  }

  private void rejectIfNotAccepted(final DropTargetDragEvent dtde) {
    if(!EditMode.getItemFinder(editMode).accepts(dtde)) {
      dtde.rejectDrag();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void drop(final DropTargetDropEvent dtde) {
    final boolean debug = ItemFlags.debugFlag;
    final Point location = dtde.getLocation();
    final double x = graphObject.toWorldX(location.x);
    final double y = graphObject.toWorldY(location.y);
    final Vector2 position = editMode.gridEnabled ? EditMode.getDragSupport(editMode).snap(new Vector2(x, y)) : new Vector2(x, y);
    // Helpers are removed before validation, so they are gone whether the drop is accepted or
    // rejected.
    cleanup();
    if(!EditMode.getItemFinder(editMode).validate(dtde)) {
      dtde.rejectDrop();
      return;
    }
    try {
      dtde.acceptDrop(dtde.getDropAction());
      final ItemFlags draggedNode = (ItemFlags)EditMode.getItemFinder(editMode).find(dtde);
      if(draggedNode != null) {
        // Adds the pointer's movement to the start offset. Example: dragLocation (100, 50),
        // dropOffset (96, 48) and snapped position (120, 60) give (116, 58).
        final double xPos = (!editMode.snapEnabled && !editMode.gridEnabled) ? x : (dropOffset.x + position.x - dragLocation.x);
        final double yPos = (!editMode.snapEnabled && !editMode.gridEnabled) ? y : (dropOffset.y + position.y - dragLocation.y);
        EditMode.applyOffset(graphObject, this.hasOffset ? new Vector2(x, y) : null);
        final boolean drop = editMode.drop(graphObject, draggedNode, xPos, yPos);
        if(drop) {
          dtde.dropComplete(true);
          editMode.removeTarget(graphObject);
          if(!debug) {
            return;
          }
        }
        dtde.dropComplete(false);
        if(!debug) {
          return;
        }
      }
      dtde.dropComplete(false);
    }
    catch(final RuntimeException e) {
      // The drop is reported as failed before the exception is rethrown.
      dtde.dropComplete(false);
      throw e;
    }

  }

  private void cleanup() {
    graphObject.removeHelper(dragHelper);
    graphObject.removeHelper(dragCallback);
    graphObject.getRealizer().flush();
    if(editMode.gridEnabled) {
      EditMode.getDragSupport(editMode).cancel();
      dragHandler.reset();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void dragExit(final DropTargetEvent dte) {
    cleanup();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void dropActionChanged(final DropTargetDragEvent dtde) {
    rejectIfNotAccepted(dtde);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void dragOver(final DropTargetDragEvent dtde) {
    final ItemFlags node = draggedNode;
    // Only a snap drag with a node from dragEnter moves that node; otherwise only an active
    // preview is updated.
    final boolean moving = editMode.snapEnabled && (node != null);
    final boolean previewing = isPreviewActive();
    if(moving || previewing) {
      final Point location = dtde.getLocation();
      final double x = graphObject.toWorldX(location.x);
      final double y = graphObject.toWorldY(location.y);
      double xPos = x;
      double yPos = y;
      if(moving) {
        final Vector2 position = editMode.gridEnabled ? EditMode.getDragSupport(editMode).snap(new Vector2(x, y)) : new Vector2(x, y);
        node.setLocation(dropOffset.x + position.x - dragLocation.x, dropOffset.y + position.y - dragLocation.y);
        // Without an offset, the preview follows the snapped position instead of the raw pointer.
        if(!hasOffset) {
          xPos = position.x;
          yPos = position.y;
        }
      }
      if(previewing) {
        editPolicy.preview(graphObject, xPos, yPos, dragHelper);
      }
      dragHandler.reset();
    }
    rejectIfNotAccepted(dtde);
  }

  private boolean isPreviewActive() {
    return editPolicy.isActive();
  }
}
