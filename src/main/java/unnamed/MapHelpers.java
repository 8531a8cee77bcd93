/*
 * Stores the mapper's value for the key only when the map has none yet.
 */
package unnamed;

import java.util.HashMap;

public final class MapHelpers {
    public static void putComputedEntry(HashMap map, Character key, CharacterMapper mapper) {
        map.computeIfAbsent(key, mapper);
    }
}
