/*
 * Hands over a raw ArrayList with no error argument; elements arrive untyped as Object.
 */
package app.callback;

import java.util.ArrayList;

public interface ArrayListEmitter {
    void onList(ArrayList items);
}
