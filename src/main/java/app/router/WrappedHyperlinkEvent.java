package app.router;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Element;

/**
 * A convenience extension of the {@link javax.swing.event.HyperlinkEvent} class
 * that can hold the {@link GraphTarget graph target} for which this event notification
 * was created.
 */
public class WrappedHyperlinkEvent extends HyperlinkEvent {
  /**
   * Stored exactly as passed to the constructor, with no null check.
   */
  private final GraphTarget target;

  /**
   * Creates a hyperlink event with the given source, event type, hyperlink destination url,
   * hyperlink description, the element and target information.
   */
  public WrappedHyperlinkEvent(final Object source, final HyperlinkEvent.EventType type, final URL url, final String hrefDescr, final Element sourceElement, final GraphTarget target) {
    super(source, type, url, hrefDescr, sourceElement);
    this.target = target;
  }

  /**
   * Returns the graph target that was used as context when the event was created.
   */
  public GraphTarget getTarget() {
    return target;
  }

  /**
   * Static helper that uses no event state; it only delegates to GraphView.wrap.
   */
  public static GraphView wrap(final Object target) {
    return GraphView.wrap(target);
  }
}
