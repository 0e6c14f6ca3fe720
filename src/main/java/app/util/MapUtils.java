/*
 * Builds a two-entry map in which pair1 maps to pair2 and pair3 maps to pair4, through
 * MapEntryFactory.ofEntries.
 */
package app.util;

import java.util.AbstractMap;
import java.util.Map;

public abstract class MapUtils {
    public static Map mapOf(Object pair1, Object pair2, Object pair3, Object pair4){
        return MapEntryFactory.ofEntries(new Map.Entry[]{
                new AbstractMap.SimpleEntry(pair1, pair2),
                new AbstractMap.SimpleEntry(pair3, pair4)
        });
    }
}
