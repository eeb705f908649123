package ltd.deepblue.eip.ui.adapter;

import org.greenrobot.eventbus.EventBus;

import event.TaskCompletedEvent;

/**
 * Posts a TaskCompletedEvent each time it runs, on whichever thread runs it.
 */
class RefreshRunnable implements Runnable {
    final PickupObserver outer;

    RefreshRunnable(PickupObserver pickupObserver) {
        this.outer = pickupObserver;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new TaskCompletedEvent());
    }
}
