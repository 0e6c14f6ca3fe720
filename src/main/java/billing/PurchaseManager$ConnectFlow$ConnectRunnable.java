package billing;

import rx.Subscriber;

/**
 * Runnable that starts the manager's connect step for a ConnectFlow.
 */
class PurchaseManager$ConnectFlow$ConnectRunnable implements Runnable {

    PurchaseManager$ConnectFlow$ConnectRunnable(PurchaseManager$ConnectFlow flow, Subscriber subscriber) {
        this.flow = flow;
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        // Hands the flow's subscriber to the manager's connect, paired with a new
        // ConnectSubscriber bound to this runnable.
        flow.manager.connect(flow.subscriber, new PurchaseManager$ConnectFlow$ConnectRunnable$ConnectSubscriber(this));
    }

    final PurchaseManager$ConnectFlow flow;
    final Subscriber subscriber;
}
