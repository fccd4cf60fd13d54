package V.k;

import app.router.ConfigurableItem;

/** A handler that runs on a node when its configuration changes. */
public interface yt {
    void apply(ConfigurableItem item);
}
