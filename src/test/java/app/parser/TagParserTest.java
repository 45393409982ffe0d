/*
 * Checks TagParser.buildMap through the SealedMap it returns: which tags a nested encoding yields,
 * segments left open at the end, the empty and single-entry shapes, every table width, and the
 * duplicate-key error message.
 */
package app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import app.common.collect.HashStorage;
import app.common.collect.SealedMap;

import org.junit.Test;

public class TagParserTest {

    @Test
    public void nestedSegmentsMapEachTagToItsDelimiter() {
        // A tag is its segment path, each segment reversed, innermost first; '&' adds no tag
        SealedMap<String, Delimiter> map = TagParser.buildMap("ab!cd?ef,?gh:ij,?k&l??");

        // The six tags are ba, dcba and feba under ab; hg and jihg under gh; and lk.
        assertEquals(6, map.size());
        assertEquals(Delimiter.BANG, map.get("ba"));
        assertEquals(Delimiter.BANG, map.get("dcba"));
        assertEquals(Delimiter.COLON, map.get("feba"));
        assertEquals(Delimiter.COLON, map.get("hg"));
        assertEquals(Delimiter.COLON, map.get("jihg"));
        assertEquals(Delimiter.BANG, map.get("lk"));
        // k gives no tag of its own because '&' follows it, and ab is absent because keys are
        // stored reversed.
        assertNull(map.get("k"));
        assertNull(map.get("ab"));
    }

    @Test
    public void aNestedSegmentMayRunToTheEnd() {
        // The nested segment is never closed, and the map still holds both tags.
        SealedMap<String, Delimiter> map = TagParser.buildMap("ab!cd?");
        assertEquals(2, map.size());
        assertEquals(Delimiter.BANG, map.get("dcba"));

        // In a!b, the tag for a is made by the opening character alone.
        assertEquals(Delimiter.BANG, TagParser.buildMap("a!b").get("a"));
    }

    @Test
    public void noTagsGiveTheEmptyMapAndOneTagNeedsNoTable() {
        // Both inputs return the shared EMPTY instance, not a new map.
        assertSame(HashStorage.EMPTY, TagParser.buildMap(""));
        assertSame(HashStorage.EMPTY, TagParser.buildMap("??"));

        // A single tag is kept without a table and compared directly on lookup.
        SealedMap<String, Delimiter> one = TagParser.buildMap("a,");
        assertEquals(1, one.size());
        assertEquals(Delimiter.COLON, one.get("a"));
        assertNull(one.get("b"));
    }

    @Test
    public void everyTableWidthAnswersLookups() {
        // 89 tags fill a byte table, 22937 a short one and 22938 an int one; the largest key
        // indexes sit above each signed maximum
        for (int count : new int[] {89, 22937, 22938}) {
            StringBuilder encoded = new StringBuilder();
            for (int i = 0; i < count; i++) {
                // Each t<i> followed by '?' is a separate top-level BANG tag; for example, t12?
                // gives the key 21t.
                encoded.append('t').append(i).append('?');
            }
            SealedMap<String, Delimiter> map = TagParser.buildMap(encoded);

            assertEquals(count, map.size());
            for (int i = 0; i < count; i++) {
                assertEquals(Delimiter.BANG, map.get(new StringBuilder("t" + i).reverse().toString()));
            }
            // t0 is stored reversed as 0t, so the unreversed form misses.
            assertNull(map.get("t0"));
        }
    }

    @Test
    public void aRepeatedTagIsRefused() {
        // 'a?' first adds a with BANG; the later 'a,' adds a with COLON and collides, and the
        // message names the new entry before the stored one.
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> TagParser.buildMap("a?b,a,"));
        assertEquals("Multiple entries with same key: a=COLON and a=BANG", error.getMessage());
    }
}
