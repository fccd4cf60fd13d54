package com.intellij.ide.chain;

/**
 * A plain deterministic mix of its inputs, giving the seeds of the hidden string tables.
 */
public final class Fingerprint {
  private final long state;

  private Fingerprint(long state) {
    this.state = state;
  }

  public static Fingerprint create(long a, long b, Object salt) {
    return new Fingerprint(a * 0x9E3779B97F4A7C15L ^ Long.rotateLeft(b, 31) ^ (salt == null ? 0 : salt.hashCode()));
  }

  public long advance(long steps) {
    long z = state + steps * 0x9E3779B97F4A7C15L;
    z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
    z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
    return z ^ (z >>> 31);
  }
}
