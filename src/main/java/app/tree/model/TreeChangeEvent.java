package app.tree.model;

/**
 * A change of the hierarchy: 0 insert, 1 remove, 2 change, 3 move, 10 and 11 open and close a
 * batch.
 */
public class TreeChangeEvent {
    private final int type;
    private final Object data;
    private final Object context;

    TreeChangeEvent(int type, Object data, Object context) {
        this.type = type;
        this.data = data;
        this.context = context;
    }

    public int getType() { return type; }

    public Object getData() { return data; }

    public Object getContext() { return context; }
}
