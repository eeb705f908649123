/*
 * Handles a successful reward pickup reply by revealing and animating the caller's text view,
 * redrawing the task rows and posting a TaskCompletedEvent on the default EventBus. The adapter,
 * view and animation set are kept exactly as passed in, so the animation must be set up before the
 * reply arrives.
 */
package ltd.deepblue.eip.ui.adapter;

import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import event.TaskCompletedEvent;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.response.PickupTaskRewardResponse;

/**
 * The reply to a reward pickup: the "+N积分" text floats up and fades, and the task lists load
 * again.
 */
public class TaskRewardSubscriber extends ResponseCallback<PickupTaskRewardResponse> {
    private final HomeTaskAdapter adapter;
    private final TextView animationText;
    private final AnimationSet animationSet;

    public TaskRewardSubscriber(HomeTaskAdapter adapter, TextView animationText, AnimationSet animationSet) {
        this.adapter = adapter;
        this.animationText = animationText;
        this.animationSet = animationSet;
    }

    @Override
    public void onSuccess(PickupTaskRewardResponse response) {
        // Visibility is set first, because a hidden view would run the animation without being
        // drawn.
        animationText.setVisibility(View.VISIBLE);
        animationText.startAnimation(animationSet);
        adapter.notifyDataSetChanged();
        // Subscribers to TaskCompletedEvent on the default bus hear about the reward here, and
        // only on a success reply.
        EventBus.getDefault().post(new TaskCompletedEvent());
    }
}
