package a.m.b.n;

/**
 * Stand-in for an obfuscated library type that ActivityHolder implements. Nothing of it is called,
 * so it is an empty interface.
 */
public interface a_2 {
}
