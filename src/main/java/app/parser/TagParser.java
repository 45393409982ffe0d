/*
 * Parses a delimited string into tag/Delimiter pairs and packs them into an immutable hashed map.
 * buildMap walks the input one top-level segment at a time. parseSegment recurses into nested
 * segments, keeps a stack of segment texts in res, and appends pairs to the ArrayMap's entries
 * array, which holds each key at an even index with its value right after it. When parsing ends,
 * buildMap indexes those pairs with an open-addressed table whose slot width (byte, short or int)
 * depends on the table size. It then hands that same entries array to HashStorage, and a repeated
 * tag makes the build throw.
 */
package app.parser;

import app.compat.SupportUtils;

import app.common.base.SegmentBuilder;
import app.common.collect.ArrayMap;
import app.common.collect.CapacityMath;
import app.common.collect.Constants;
import app.common.collect.HashStorage;
import app.common.collect.SealedMap;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import app.text2.TextCodec;

/**
 * Every member is static; the class holds no state of its own.
 */
public abstract class TagParser
{
    /**
     * Shared SegmentBuilder that parseSegment uses to turn the stack of segment texts into one tag
     * string.
     */
    public static final SegmentBuilder EMPTY = new SegmentBuilder("");

    /*
        Parser function
        (list, string, int, map) -> int
        Parameters: list res, string s, int start index i0, map m
        Returns the number of characters consumed */
    public static int parseSegment(List<CharSequence> res, CharSequence s, int i0, ArrayMap<String, Delimiter> m)
    {
        // Find the segment end
        char type = 0;
        int lb = s.length();
        int i = i0;
        // Scanning stops at the first '&', '?', '!', ':' or ','. If none is found, i ends at lb
        // and type holds the last character scanned, or 0 when i0 is already at lb; neither case
        // stores a tag.
        for(; i < lb; ++i)
        {
            type = s.charAt(i);
            if(type == '&' || type == '?' || type == '!' || type == ':' || type == ',')
            {
                break;
            }
        }

        // The segment text goes in reversed at index 0, so res works as a stack whose top is the
        // current segment and whose later elements are the enclosing segments still open. For
        // example, "ab:" pushes "ba".
        res.add(0, new StringBuilder(s.subSequence(i0, i)).reverse());

        // '&' ends a segment without storing a tag, but like '!' and ':' it still lets nested
        // segments follow.
        if(type == '!' || type == '?' || type == ':' || type == ',')
        {
            // Put the tag into the map
            String tag = EMPTY.join(res);
            // Nothing is stored when the joined text is empty, e.g. a leading ':' with no
            // enclosing segments.
            if (tag.length() > 0)
            {
                // Detect the marker type
                Delimiter marker = null;
                // Takes the first Delimiter constant, in declaration order, whose first or second
                // character matches. If two constants share a character, the earlier one wins.
                for (Delimiter d : Delimiter.values())
                {
                    if (d.first == type || d.second == type)
                    {
                        marker = d;
                        break;
                    }
                }
                // Reached only when no constant lists this delimiter character; the exception
                // message ends with that character.
                if (marker == null)
                {
                    throw new IllegalArgumentException(TextCodec.decode("bE0CR0xXTwJBTVBQR1FSTUxGS0xFAlZNAkVLVEdMAkFNRkcYAg") + type);
                }

                // Grow the entry array if needed, then append key and value
                int needed = (m.size + 1) * 2;
                Object[] entries = m.entries;
                // Makes room for one more pair. With size 3 and a 6-slot array, needed is 8, so
                // the array is copied to a length chosen by expandedCapacity. shared is cleared
                // because the copy is no longer the array buildMap marked as shared.
                if (needed > entries.length)
                {
                    m.entries = Arrays.copyOf(entries, expandedCapacity(entries.length, needed));
                    m.shared = false;
                }
                // If requireEntry throws, it does so before any write, so size and the stored
                // pairs stay as they were.
                SupportUtils.requireEntry(tag, marker);
                // The key goes to slot size*2 and the value to the next slot; with size 3, the
                // pair fills slots 6 and 7.
                int index = m.size * 2;
                m.entries[index] = tag;
                m.entries[index + 1] = marker;
                m.size++;
            }
        }

        // Steps past the delimiter. When the scan ran off the end, i becomes lb + 1, so the
        // returned count is one more than what remained and the callers' loops still stop.
        i++;
        if(type != '?' && type != ',')
        {
            // Not a terminator: nested segments follow until '?' or ','
            while(i < lb)
            {
                // While the nested call runs, this segment sits at index 1 of res. The nested call
                // consumes its own terminator, so "a:b??" closes only after the second '?': the
                // nested call takes "b?", this loop takes the next '?', and the result is 5.
                i += parseSegment(res, s, i, m);
                if(i < lb && (s.charAt(i) == '?' || s.charAt(i) == ','))
                {
                    i++;
                    break;
                }
            }
        }

        // Pops this level so the caller's segment is back at index 0 before the caller resumes.
        res.remove(0);
        // Counts every character consumed, including each delimiter passed.
        return i - i0;
    }

    /*
        Builder function
        (string) -> map */
    public static SealedMap<String, Delimiter> buildMap(CharSequence s)
    {
        ArrayMap<String, Delimiter> m = new ArrayMap<>();   // mutable map<string, delimiter>

        // Construct map
        {
            int i;
            int lb = s.length();
            for(i = 0; i < lb; )
            {
                // Each top-level segment gets a fresh stack, so its tags never carry text left
                // over from a previous segment.
                i += parseSegment(new LinkedList<>(), s, i, m);
            }
            m.shared = true;  // entries are now shared with the built map
        }

        int size = m.size;
        Object[] entries = m.entries;
        HashStorage result;
        // Three shapes: no pairs gives HashStorage.EMPTY, one pair needs no table, and two or more
        // get a probe table.
        if (size != 0)
        {
            Object table = null;
            if (size != 1)
            {
                // Passes size and the number of pairs entries can hold (half its length) to
                // checkIndex.
                SupportUtils.checkIndex(size, entries.length >> 1);
                int tableLimit = Constants.tableLimit;

                // Choose a power-of-two table size with a load factor below 0.7
                int max = Math.max(size, 2);
                int tableSize;
                if (max < 751619276)
                {
                    // Starts at the power of two just above max - 1 and doubles until 70% of it
                    // reaches max. Size 5 gives 8 because 5.6 >= 5, size 6 gives 16 because 5.6 <
                    // 6, and size 2 goes from 2 to 4.
                    for (tableSize = Integer.highestOneBit(max - 1) << 1; tableSize * 0.7 < max; tableSize <<= 1) {}
                }
                else
                {
                    // Very large counts use Constants.tableLimit directly and are rejected once
                    // they reach it.
                    tableSize = tableLimit;
                    if (max >= tableLimit)
                    {
                        throw new IllegalArgumentException(TextCodec.decode("QU1OTkdBVktNTAJWTU0CTkNQRUc"));
                    }
                }

                if (size != 1)
                {
                    // tableSize is a power of two, so bucket & mask equals bucket modulo
                    // tableSize.
                    int mask = tableSize - 1;
                    // Slot width follows table size so every stored key index fits. At most 128
                    // slots allow at most 89 pairs under the load factor, so indices stay at or
                    // below 176, below the empty mark 255. At most 32768 slots keep indices at or
                    // below 45872, below 65535.
                    if (tableSize > 128)
                    {
                        if (tableSize > 32768)
                        {
                            // Int slots hold the key index directly, with -1 marking an empty
                            // slot.
                            int[] ints = new int[tableSize];
                            table = ints;
                            Arrays.fill(ints, -1);
                            for (int entry = 0; entry < size; entry++)
                            {
                                int keyIndex = entry * 2;
                                Object key = entries[keyIndex];
                                // keyIndex is even, so keyIndex ^ 1 is keyIndex + 1, the slot of
                                // the value.
                                Object value = entries[keyIndex ^ 1];
                                SupportUtils.requireEntry(key, value);
                                // Linear probing: start at the spread hash and move one slot on
                                // for each occupied slot holding a different key, wrapping through
                                // the mask. The load factor below 0.7 leaves free slots, so the
                                // probe ends.
                                int bucket = SupportUtils.spreadHash(key.hashCode());
                                while (true)
                                {
                                    bucket &= mask;
                                    int previous = ints[bucket];
                                    if (previous == -1)
                                    {
                                        break;
                                    }
                                    // An equal key already in the table means the input repeated a
                                    // tag, which aborts the whole build.
                                    if (entries[previous].equals(key))
                                    {
                                        throw HashStorage.duplicateKey(key, value, entries, previous);
                                    }
                                    bucket++;
                                }
                                // Stores the key's index into entries rather than the entry
                                // number, so the key is at that index and its value one after.
                                ints[bucket] = keyIndex;
                            }
                        }
                        else
                        {
                            short[] shorts = new short[tableSize];
                            table = shorts;
                            Arrays.fill(shorts, (short) -1);
                            for (int entry = 0; entry < size; entry++)
                            {
                                int keyIndex = entry * 2;
                                Object key = entries[keyIndex];
                                Object value = entries[keyIndex ^ 1];
                                SupportUtils.requireEntry(key, value);
                                int bucket = SupportUtils.spreadHash(key.hashCode());
                                while (true)
                                {
                                    bucket &= mask;
                                    // Masking with 0xffff reads the short as unsigned, so the -1
                                    // fill appears as 65535 and indices above 32767 stored by the
                                    // narrowing cast come back intact.
                                    int previous = shorts[bucket] & 0xffff;
                                    if (previous == 65535)
                                    {
                                        break;
                                    }
                                    if (isEqual(entries[previous], key))
                                    {
                                        throw HashStorage.duplicateKey(key, value, entries, previous);
                                    }
                                    bucket++;
                                }
                                shorts[bucket] = (short) keyIndex;
                            }
                        }
                    }
                    else
                    {
                        byte[] bytes = new byte[tableSize];
                        table = bytes;
                        fillBytes(bytes, (byte) -1);
                        for (int entry = 0; entry < size; entry++)
                        {
                            int keyIndex = entry * 2;
                            Object key = entries[keyIndex];
                            Object value = entries[keyIndex ^ 1];
                            SupportUtils.requireEntry(key, value);
                            int bucket = SupportUtils.spreadHash(key.hashCode());
                            while (true)
                            {
                                bucket &= mask;
                                // The same unsigned read for bytes makes the -1 fill appear as
                                // 255.
                                int previous = bytes[bucket] & 0xff;
                                if (previous == 255)
                                {
                                    break;
                                }
                                if (entries[previous].equals(key))
                                {
                                    throw HashStorage.duplicateKey(key, value, entries, previous);
                                }
                                bucket++;
                            }
                            bytes[bucket] = (byte) keyIndex;
                        }
                    }
                }
                else
                {
                    SupportUtils.requireEntry(entries[0], entries[1]);
                }
                // The result is built from the table, the same entries array parseSegment filled,
                // and the pair count.
                result = new HashStorage<>(table, entries, size);
            }
            else
            {
                // A single pair is checked and stored with no hash table.
                checkEntry(entries[0], entries[1]);
                result = new HashStorage<>(null, entries, 1);
            }
        }
        else
        {
            result = (HashStorage) HashStorage.EMPTY;
        }

        return result;
    }

    /**
     * Delegates the new array length to CapacityMath.grow, given the current length and the
     * minimum slot count.
     */
    public static int expandedCapacity(int oldLength, int minCapacity)
    {
        return CapacityMath.grow(oldLength, minCapacity);
    }

    public static void fillBytes(byte[] bytes, byte value)
    {
        Arrays.fill(bytes, value);
    }

    public static void checkEntry(Object key, Object value)
    {
        SupportUtils.requireEntry(key, value);
    }

    /**
     * Calls equals on first, so first must not be null; in buildMap it is a key already placed in
     * the table.
     */
    public static boolean isEqual(Object first, Object second)
    {
        return first.equals(second);
    }
}
