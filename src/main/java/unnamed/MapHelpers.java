/*
 * Builds an insertion-ordered map from listKey to valueKey; a repeated key keeps its first
 * position and takes the later value.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MapHelpers {
    public static Map<String, String> mapOf(PrefPair... pairs) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (PrefPair pair : pairs) {
            map.put(pair.listKey, pair.valueKey);
        }
        return map;
    }
}
