package ltd.deepblue.eip.ui.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.response.PickupTaskRewardResponse;

/**
 * The reply to a reward pickup in the task list: the "+N积分" text floats up and fades, and once
 * it has (1200 ms) the task lists load again.
 */
public class PickupObserver extends ResponseCallback<PickupTaskRewardResponse> {
    private final TaskAdapter adapter;
    private final TextView animationText;
    private final AnimationSet animationSet;

    public PickupObserver(TaskAdapter adapter, TextView animationText, AnimationSet animationSet) {
        this.adapter = adapter;
        this.animationText = animationText;
        this.animationSet = animationSet;
    }

    @Override
    public void onSuccess(PickupTaskRewardResponse response) {
        animationText.setVisibility(View.VISIBLE);
        animationText.startAnimation(animationSet);
        adapter.notifyDataSetChanged();
        new Handler(Looper.getMainLooper()).postDelayed(new RefreshRunnable(this), 1200);
    }
}
