package app.tree.model;

import app.geom.BoundsRect;

import java.awt.geom.Rectangle2D;

/**
 * Keeps a group component inside the area its layout helper allows.
 */
public interface ViewAdjuster {
    void clampToView(boolean enabled);

    boolean isShowing();

    Rectangle2D getBounds();

    void setBounds(BoundsRect rect);

    BoundsRect getFrame();
}
