/*
 * Keeps one table-size cap as a public constant; the private constructor stops instances.
 */
package app.common.collect;

/**
 * Limits shared by the map types.
 */
public final class Constants
{
    /** The largest hash table size, a power of two. */
    public static final int tableLimit = 1 << 30;

    private Constants()
    {
    }
}
