/*
 * Groups stateless static helpers: null and range checks that throw with descriptive messages, a
 * hash mixer for power-of-two tables, and an asset path lookup.
 */
package app.compat;

import android.content.Context;

/**
 * Small checks and helpers shared by the parser and the settings.
 */
public final class SupportUtils
{
    private SupportUtils()
    {
    }

    /** Throws a NullPointerException naming the entry when its key or value is null. */
    public static void requireEntry(Object key, Object value)
    {
        if (key == null)
        {
            throw new NullPointerException("null key in entry: null=" + value);
        }
        if (value == null)
        {
            throw new NullPointerException("null value in entry: " + key + "=null");
        }
    }

    /** Throws an IndexOutOfBoundsException unless 0 <= index <= size. */
    public static void checkIndex(int index, int size)
    {
        // size itself is allowed, so a position at the end passes: index 3 with size 3 is valid,
        // while 4 or -1 throws.
        if (index < 0 || index > size)
        {
            throw new IndexOutOfBoundsException("index " + index + " not in 0.." + size);
        }
    }

    /** Mixes the bits of a hashCode so that the low bits, which pick a table slot, all vary. */
    public static int spreadHash(int hashCode)
    {
        // The odd multiplier mixes bits upward, and folding the high half into the low half makes
        // the low bits, which the table mask keeps, depend on all 32 bits.
        int h = hashCode * 0x9E3779B9;
        return h ^ (h >>> 16);
    }

    /** The path of the named asset: assets sit at the root of the asset folder. */
    public static String assetPath(Context context, String name)
    {
        return name;
    }
}
