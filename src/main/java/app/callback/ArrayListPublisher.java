/*
 * Matches ArrayListEmitter's onList signature exactly, so one class method can satisfy both
 * interfaces.
 */
package app.callback;

import java.util.ArrayList;

public interface ArrayListPublisher {
    void onList(ArrayList items);
}
