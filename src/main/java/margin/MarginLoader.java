/*
 * It declares only a constructor and keeps no fields, so an instance carries no state.
 */
package margin;

import android.content.Context;

import rx.Scheduler;

/**
 * The order form's margin loader. The form creates it with the schedulers and context its other
 * repositories take and calls nothing on it.
 */
public class MarginLoader {

    public MarginLoader(Scheduler mainScheduler, Scheduler ioScheduler, Context context) {
    }
}
