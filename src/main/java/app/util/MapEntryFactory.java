/*
 * Copies the array into a LinkedHashMap; a repeated key keeps its first position but ends with the
 * last value.
 */
package app.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of the given entries, in their order.
 */
public class MapEntryFactory {

    public static Map ofEntries(Map.Entry[] entries) {
        Map map = new LinkedHashMap();
        for (Map.Entry entry : entries) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }
}
