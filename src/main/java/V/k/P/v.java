package V.k.P;

/** A layout helper style the configuration registry stores by class; callers implement it. */
public interface v {
}
