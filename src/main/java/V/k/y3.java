package V.k;

/** A node style the configuration registry stores by class; callers implement it. */
public interface y3 {
}
