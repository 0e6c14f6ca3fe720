/*
 * Two separate zero-length string arrays for callers that need an empty list.
 */
package app.util;

public interface EmptyLists {
    String[] emptyFirst = new String[]{};
    String[] emptySecond = new String[]{};
}
