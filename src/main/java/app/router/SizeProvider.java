/*
 * Callers implement it to report a minimum and a maximum Size2.
 */
package app.router;

import V.geom.Size2;

public interface SizeProvider {
    Size2 getMinimumSize();

    Size2 getMaximumSize();
}
