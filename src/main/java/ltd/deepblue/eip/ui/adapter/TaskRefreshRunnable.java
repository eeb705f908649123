/*
 * Runnable that posts a TaskCompletedEvent on the default EventBus each time it runs, and holds
 * the TaskRewardSubscriber it was built with.
 */
package ltd.deepblue.eip.ui.adapter;

import org.greenrobot.eventbus.EventBus;

import event.TaskCompletedEvent;

class TaskRefreshRunnable implements Runnable {

    final TaskRewardSubscriber subscriber;
    TaskRefreshRunnable(TaskRewardSubscriber taskRewardSubscriber) {
        subscriber = taskRewardSubscriber;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new TaskCompletedEvent());
    }
}
