/*
 * Delegates to HashMap.computeIfAbsent, so finder is called only when the key is absent or mapped
 * to null.
 */
package unnamed;

import java.util.HashMap;

public final class MapUtil {

    public static void computeIfAbsent(HashMap map, Character key, CharacterFunction finder) {
        map.computeIfAbsent(key, finder);
    }
}
