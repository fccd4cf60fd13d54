package app.router;

/** Places an edge realizer's labels. */
public interface LabelLayout {
    void layout(ClassRefCache edgeRealizer);
}
