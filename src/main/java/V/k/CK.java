package V.k;

import V.geom.Size2;
import app.router.ConfigurableItem;

/** A size style: the smallest and largest size of a node. */
public interface CK {
    Size2 getMinimumSize(ConfigurableItem item);

    Size2 getMaximumSize(ConfigurableItem item);
}
