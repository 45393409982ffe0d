/*
 * Answers lookups over a flat key/value array built by other code. get either compares the single
 * entry directly or walks a probe sequence through keyIndex, which hides whether the table is
 * byte, short or int wide. The constructor takes table, entries and size without checking them, so
 * the caller must supply a power-of-two table whose filled slots hold even key indexes into
 * entries and which keeps at least one empty slot. duplicateKey only builds the message for
 * builders to throw.
 */
package app.common.collect;

import app.compat.SupportUtils;

/**
 * A read-only map over alternating keys and values, found through an open-addressed table of key
 * indexes: a byte[], short[] or int[] read unsigned with all ones marking an empty slot, probed
 * linearly from the key's spread hash. Without a table it holds its single entry, or none.
 */
public final class HashStorage<K, V> extends SealedMap<K, V>
{
    /**
     * The shared empty instance: with no table and size 0, get always returns null.
     */
    public static final SealedMap<Object, Object> EMPTY = new HashStorage<>(null, new Object[0], 0);

    private final Object table;
    private final Object[] entries;
    private final int size;

    public HashStorage(Object table, Object[] entries, int size)
    {
        this.table = table;
        this.entries = entries;
        this.size = size;
    }

    /** The exception for a key that stands at previous already, naming both entries. */
    public static IllegalArgumentException duplicateKey(Object key, Object value, Object[] entries, int previous)
    {
        // previous is an even key index, so previous ^ 1 is its value; for example, 4 ^ 1 = 5.
        return new IllegalArgumentException("Multiple entries with same key: " + key + "=" + value
                + " and " + entries[previous] + "=" + entries[previous ^ 1]);
    }

    @Override
    @SuppressWarnings("unchecked")
    public V get(Object key)
    {
        if (table == null)
        {
            // Without a table, only size 0 or 1 is handled, and the stored key's equals decides
            // the match.
            return size == 1 && entries[0].equals(key) ? (V) entries[1] : null;
        }
        // The loop ends only on an empty slot or a match, so a table with no empty slot would
        // probe forever; key.hashCode() throws on a null key.
        for (int bucket = SupportUtils.spreadHash(key.hashCode()); ; bucket++)
        {
            int index = keyIndex(bucket);
            if (index == -1)
            {
                return null;
            }
            if (entries[index].equals(key))
            {
                // index ^ 1 turns the even key index into the odd index of its value.
                return (V) entries[index ^ 1];
            }
        }
    }

    /** The key index stored in the bucket's slot, the mask wrapping the bucket; -1 when empty. */
    private int keyIndex(int bucket)
    {
        // Byte and short slots are masked to unsigned, so key indexes up to 254 or 65534 fit, and
        // the all-ones value means empty.
        if (table instanceof byte[])
        {
            byte[] bytes = (byte[]) table;
            int index = bytes[bucket & (bytes.length - 1)] & 0xff;
            return index == 255 ? -1 : index;
        }
        if (table instanceof short[])
        {
            short[] shorts = (short[]) table;
            int index = shorts[bucket & (shorts.length - 1)] & 0xffff;
            return index == 65535 ? -1 : index;
        }
        int[] ints = (int[]) table;
        // An int slot is returned as it is, so its empty slots must already hold -1.
        return ints[bucket & (ints.length - 1)];
    }

    @Override
    public int size()
    {
        return size;
    }
}
