/*
 * Builds one constant, TEMPLATE, during class initialization by concatenating a fixed series of
 * decoded string pieces in order. Each lookup helper returns StringDecoder.decodeString for the
 * position it is given. Each append helper appends its text to the builder passed in and returns
 * that same builder, so calls can be chained.
 */
package app.settings;

import app.text.StringDecoder;

public abstract class ConfigTemplate {
    /**
     * The order of the append calls is the order of the pieces in the result, so moving, adding or
     * removing one changes TEMPLATE's text. Each long is passed unchanged to StringDecoder and
     * must match a position the decoder can read, otherwise that piece comes out different or the
     * decode fails during class initialization.
     */
    public static final String TEMPLATE = new StringBuilder()

            .append(StringDecoder.decodeString(-2338775497990L))
            .append(lookupPrefix(-2411789942022L))
            .append(StringDecoder.decodeString(-2416084909318L))
            .append(StringDecoder.decodeString(-2446149680390L))
            .append(StringDecoder.decodeString(-2755387325702L))
            .append(StringDecoder.decodeString(-3068919938310L))
            .append(StringDecoder.decodeString(-3189179022598L))
            .append(StringDecoder.decodeString(-3249308564742L))
            .append(StringDecoder.decodeString(-3313733074182L))
            .append(StringDecoder.decodeString(-3421107256582L))
            .append(StringDecoder.decodeString(-3532776406278L))
            .append(StringDecoder.decodeString(-3695985163526L))
            .append(StringDecoder.decodeString(-3738934836486L))
            .append(StringDecoder.decodeString(-3743229803782L))
            .append(StringDecoder.decodeString(-3807654313222L))
            .append(StringDecoder.decodeString(-3945093266694L))
            .append(StringDecoder.decodeString(-4065352350982L))
            .append(StringDecoder.decodeString(-4108302023942L))
            .append(StringDecoder.decodeString(-4112596991238L))
            .append(StringDecoder.decodeString(-4181316467974L))
            .append(lookupTag(-4301575552262L))
            .append(StringDecoder.decodeString(-4426129603846L))
            .append(StringDecoder.decodeString(-4469079276806L))
            .append(StringDecoder.decodeString(-4473374244102L))
            .append(StringDecoder.decodeString(-4546388688134L))
            .append(StringDecoder.decodeString(-4688122608902L))
            .append(StringDecoder.decodeString(-4842741431558L))
            .append(StringDecoder.decodeString(-4885691104518L))
            .append(StringDecoder.decodeString(-4889986071814L))
            .append(StringDecoder.decodeString(-4967295483142L))
            .append(StringDecoder.decodeString(-5104734436614L))
            .append(StringDecoder.decodeString(-5229288488198L))
            .append(StringDecoder.decodeString(-5396792212742L))
            .append(StringDecoder.decodeString(-5439741885702L))
            .append(StringDecoder.decodeString(-5444036852998L))
            .append(StringDecoder.decodeString(-5551411035398L))
            .append(lookupSeparator(-5718914759942L))
            .append(StringDecoder.decodeString(-5761864432902L))
            .append(StringDecoder.decodeString(-5817699007750L))
            .append(StringDecoder.decodeString(-5852058746118L))
            .append(StringDecoder.decodeString(-5856353713414L))
            .append(StringDecoder.decodeString(-5886418484486L))
            .append(lookupSuffix(-5989497699590L))
            .append(StringDecoder.decodeString(-12586567466246L))
            .append(StringDecoder.decodeString(-12762661125382L))
            .append(StringDecoder.decodeString(-13153503149318L))
            .append(StringDecoder.decodeString(-13200747789574L))
            .append(StringDecoder.decodeString(-13235107527942L))
            .append(StringDecoder.decodeString(-13239402495238L))

            .toString();

    /**
     * Gives the same result as calling StringDecoder.decodeString with pos directly; TEMPLATE uses
     * it once.
     */
    public static String lookupPrefix(long pos)
    {
        return StringDecoder.decodeString(pos);
    }

    /**
     * Same as lookupPrefix: returns the decoded string for pos.
     */
    public static String lookupTag(long pos)
    {
        return StringDecoder.decodeString(pos);
    }

    /**
     * Same as lookupPrefix: returns the decoded string for pos.
     */
    public static String lookupSeparator(long pos)
    {
        return StringDecoder.decodeString(pos);
    }

    /**
     * Same as lookupPrefix: returns the decoded string for pos.
     */
    public static String lookupSuffix(long pos)
    {
        return StringDecoder.decodeString(pos);
    }

    /**
     * Appends header to sb and returns sb itself, so further appends can follow in one expression.
     */
    public static StringBuilder appendHeader(StringBuilder sb, String header)
    {
        return sb.append(header);
    }

    /**
     * Same as appendHeader: appends body and returns the builder it was given.
     */
    public static StringBuilder appendBody(StringBuilder sb, String body)
    {
        return sb.append(body);
    }

    /**
     * Same as appendHeader: appends value and returns sb.
     */
    public static StringBuilder appendFooter(StringBuilder sb, String value)
    {
        return sb.append(value);
    }

    /**
     * Same as appendHeader, with the builder first and the text second: returns target after
     * appending source.
     */
    public static StringBuilder appendIntro(StringBuilder target, String source)
    {
        return target.append(source);
    }

    /**
     * Same as appendHeader: appends value and returns sb.
     */
    public static StringBuilder appendNotice(StringBuilder sb, String value)
    {
        return sb.append(value);
    }

    /**
     * Same as appendHeader: appends value and returns sb.
     */
    public static StringBuilder appendLicense(StringBuilder sb, String value)
    {
        return sb.append(value);
    }

    /**
     * Same as appendHeader: returns dest after appending src.
     */
    public static StringBuilder appendUsage(StringBuilder dest, String src)
    {
        return dest.append(src);
    }

    /**
     * Same as appendHeader: appends value and returns sb.
     */
    public static StringBuilder appendLegal(StringBuilder sb, String value)
    {
        return sb.append(value);
    }

    /**
     * Same as appendHeader: appends value and returns sb.
     */
    public static StringBuilder appendContact(StringBuilder sb, String value)
    {
        return sb.append(value);
    }
}
