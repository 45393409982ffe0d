/*
 * Keeps one separator fixed at construction and passes every call to String.join, so all joins
 * from one instance share that separator.
 */
package app.common.base;

/**
 * Joins parts into one string with a fixed separator between them.
 */
public final class SegmentBuilder
{
    public final String separator;

    public SegmentBuilder(String separator)
    {
        this.separator = separator;
    }

    public String join(Iterable<? extends CharSequence> parts)
    {
        return String.join(separator, parts);
    }
}
