/*
 * Computes the next array length when an array is full: about one and a half times the old length,
 * raised to a requested minimum and clamped on int overflow.
 */
package app.common.collect;

/**
 * Capacity growth for arrays that fill up.
 */
public final class CapacityMath
{
    private CapacityMath()
    {
    }

    /** About half again the old length, at least minCapacity, and never negative on overflow. */
    public static int grow(int oldLength, int minCapacity)
    {
        // For example, an old length of 8 gives 8 + 4 + 1 = 13, and an old length of 0 gives 1, so
        // growth always makes progress.
        int capacity = oldLength + (oldLength >> 1) + 1;
        if (capacity < minCapacity)
        {
            capacity = minCapacity;
        }
        return capacity < 0 ? Integer.MAX_VALUE : capacity;
    }
}
