/*
 * Pairs an id fixed at construction with a public, initially empty TagTechList that callers fill
 * directly.
 */
package gdn.app.smarttrack.util;

public class TagWrapper
{
    private String id;
    public TagTechList techList = new TagTechList();

    public TagWrapper(final String id)
    {
        this.id = id;
    }

    public final String getId()
    {
        return id;
    }
}
