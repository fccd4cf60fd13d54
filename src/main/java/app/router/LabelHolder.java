/*
 * Serializable holder for one mutable label string.
 */
package app.router;

import java.io.Serializable;

final class LabelHolder implements Serializable {
  String label;
}
