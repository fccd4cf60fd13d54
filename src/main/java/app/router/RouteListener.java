package app.router;

/** An edge router provider slot; callers implement it. */
public interface RouteListener {
}
