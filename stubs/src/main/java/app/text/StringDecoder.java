package app.text;

/**
 * Stand-in for the app's hidden-string table. The real table is not part of this project and the
 * strings stay hidden: each id comes back as its own decimal digits, so the same id always gives
 * the same text and a name that one class writes and another reads still meets.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decodeString(long id) {
        return Long.toString(id);
    }
}
