/*
 * A one-element default symbol list whose only entry is an empty string.
 */
package app.util;

public interface DefaultSymbols {
    String[] defaultSymbols = {
            ""
    };
}
