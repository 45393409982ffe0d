/*
 * Holds state only, with no methods: the entry count, the alternating key/value array and an
 * ownership flag, which other code reads and writes directly.
 */
package app.common.collect;

/**
 * A growable list of entries, keys and values alternating, that TagParser fills and then packs
 * into a HashStorage.
 */
public class ArrayMap<K, V>
{
    /** Number of entries held: keys sit at even indexes of entries, each value right after. */
    public int size;

    /**
     * Eight slots start with room for four key/value pairs.
     */
    public Object[] entries = new Object[8];

    /** Set once a built map uses entries too; a copy made on growth is owned again. */
    public boolean shared;
}
