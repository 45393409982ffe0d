package app.text2;

/**
 * Stand-in for the parser's hidden-message codec. The real codec is not part of this project and
 * the messages stay hidden: the encoded text comes back unchanged.
 */
public final class TextCodec {

    private TextCodec() {
    }

    public static String decode(String encoded) {
        return encoded;
    }
}
