/*
 * Each constant carries its opening and closing character as public fields, so a parser can test
 * input characters against them; for example, '!' and '?' belong to BANG.
 */
package app.parser;

/**
 * The kinds of tag in TagParser's input. The first character of each descends into nested
 * segments, the second ends the segment.
 */
public enum Delimiter
{
    BANG('!', '?'),
    COLON(':', ',');

    public final char first;
    public final char second;

    Delimiter(char first, char second)
    {
        this.first = first;
        this.second = second;
    }
}
