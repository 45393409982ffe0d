/*
 * Declares the minimal read-only map contract that HashStorage implements.
 */
package app.common.collect;

/**
 * A read-only map.
 */
public abstract class SealedMap<K, V>
{
    /** The value for key, or null when the map has none. */
    public abstract V get(Object key);

    public abstract int size();
}
