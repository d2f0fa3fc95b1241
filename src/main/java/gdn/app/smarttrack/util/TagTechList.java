/*
 * Map from string keys to string lists that keeps insertion order and adds nothing to
 * LinkedHashMap.
 */
package gdn.app.smarttrack.util;

import java.util.LinkedHashMap;
import java.util.List;

public class TagTechList
    extends LinkedHashMap<String, List<String>>
{
}
