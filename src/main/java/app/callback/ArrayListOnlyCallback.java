/*
 * Carries only a raw ArrayList with no error parameter, so no failure can be signalled here.
 */
package app.callback;

import java.util.ArrayList;

public interface ArrayListOnlyCallback {
    void onList(ArrayList items);
}
