package billing;

import rx.Subscriber;

/**
 * Runnable that starts the manager's refresh step for a RefreshFlow.
 */
class PurchaseManager$RefreshFlow$RefreshRunnable implements Runnable {

    PurchaseManager$RefreshFlow$RefreshRunnable(PurchaseManager$RefreshFlow flow, Subscriber subscriber) {
        this.flow = flow;
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        // Hands the flow's subscriber to the manager's refresh, paired with a new
        // RefreshSubscriber bound to this runnable.
        flow.manager.refresh(flow.subscriber, new PurchaseManager$RefreshFlow$RefreshRunnable$RefreshSubscriber(this));
    }

    final PurchaseManager$RefreshFlow flow;
    final Subscriber subscriber;
}
