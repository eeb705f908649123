/*
 * List adapter for the home screen's user tasks. Each row shows a title, points, a description, an
 * icon and one of three controls chosen by TaskStatus. An in-progress task gets a button that goes
 * through handleTaskAction, which uses the task's Type to open an in-app screen, an external app,
 * a share or an app market. A task awaiting its reward gets a button that calls pickupReward with
 * a prepared rise-and-fade animation. The share and app-market paths report completion to TaskApi
 * and post TaskCompletedEvent on the default EventBus when the reply's ResCode is 1000.
 */
package ltd.deepblue.eip.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import api.ConfigApi;
import api.TaskApi;
import event.TaskCompletedEvent;
import listener.ActionListener;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.model.config.ThirdShareModel;
import ltd.deepblue.eip.http.model.tasks.UserTaskModel;
import ltd.deepblue.eip.http.request.CompleteTaskRequest;
import ltd.deepblue.eip.http.request.PickupTaskRewardRequest;
import ltd.deepblue.eip.http.request.config.GetClientConfigRequest;
import ltd.deepblue.eip.http.response.CompleteTaskResponse;
import ltd.deepblue.eip.http.response.config.GetConfigResponse;
import ltd.deepblue.eip.ui.activity.setting.SettingActivity;
import ltd.deepblue.eip.ui.activity.setting.UserInfoActivity;
import ltd.deepblue.eip.utils.AppMarketUtils;
import ltd.deepblue.eip.utils.ActivityUtils;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ShareUtils;
import ltd.deepblue.eip.utils.alipay.AlipayHelper;
import ltd.deepblue.eip.utils.glide.ImageLoader;
import events.HighlightEvent;

public class HomeTaskAdapter extends BaseQuickAdapter<UserTaskModel, BaseViewHolder> {
    /**
     * Set once in the constructor from the size of the initial list, or 0 when the list is null.
     */
    private int taskCount = 0;


    public HomeTaskAdapter(@Nullable List<UserTaskModel> data) {
        super(R.layout.item_home_fragment_task, data);
        taskCount = data == null ? 0 : data.size();
    }

    @Override
    protected void convert(BaseViewHolder helper, UserTaskModel item) {
        // The divider is hidden only on the row whose adapter position equals taskCount - 1. With
        // 3 tasks, row 2 has no line.
        int position = helper.getAdapterPosition();
        helper.setVisible(R.id.view_line, position != taskCount - 1);
        bindTask(helper, item);
    }

    private void bindTask(BaseViewHolder holder, final UserTaskModel task) {
        holder.setText(R.id.txt_task_title, task.Title);
        holder.setText(R.id.txt_task_point, task.Points + "积分");
        holder.setText(R.id.txt_task_description, task.Description);

        ImageLoader.load((ImageView) holder.getView(R.id.img_task_icon), task.Icon);

        // Each known status shows one control and hides the other two. A status other than 1, 2 or
        // 3 changes no visibility, so a recycled row keeps whatever it showed last.
        switch (task.TaskStatus) {
            case 1:
                // 进行中
                holder.setVisible(R.id.txt_task_toComplete, true);
                // The click listener is replaced on every bind, so it always acts on this row's
                // task.
                holder.setOnClickListener(R.id.txt_task_toComplete, v -> onTaskToComplete(task, v));
                holder.setGone(R.id.txt_task_getReward, false);
                holder.setGone(R.id.img_task_complete, false);
                break;
            case 2:
                // 待领取
                holder.setVisible(R.id.txt_task_getReward, true);
                final TextView txt = holder.getView(R.id.txt_animation_point);
                // For example, Points of 20 gives "+20积分".
                String value = String.format("+%s积分", task.Points);
                txt.setText(value);

                int x = txt.getLeft();
                int y = txt.getTop();
                // The deltas are x on both ends horizontally and y - 50 to y - 180 vertically, so
                // the text rises 130 pixels over 800 ms. For example, y = 200 moves from 150 to
                // 20.
                TranslateAnimation animation = new TranslateAnimation(x, x, y - 50, y - 180);
                animation.setDuration(800);
                txt.setAnimation(animation);

                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
                alphaAnimation.setDuration(800);
                // fillAfter keeps the text transparent once the fade has ended.
                alphaAnimation.setFillAfter(true);

                // Passing false lets each child keep its own interpolator. Both children run
                // together over the same 800 ms.
                final AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(animation);
                animationSet.addAnimation(alphaAnimation);
                // The set is not started here; pickupReward hands it, together with the point
                // text, to TaskRewardSubscriber.
                holder.setOnClickListener(R.id.txt_task_getReward, v ->
                        pickupReward(task, txt, animationSet, v)
                );
                holder.setGone(R.id.img_task_complete, false);
                holder.setGone(R.id.txt_task_toComplete, false);
                break;
            case 3:
                // 已完成
                holder.setVisible(R.id.img_task_complete, true);
                holder.setGone(R.id.txt_task_getReward, false);
                holder.setGone(R.id.txt_task_toComplete, false);
                break;
        }

    }

    /**
     * 处理任务点击事件
     */
    private void handleTaskAction(UserTaskModel task, View v) {
        // The clicked view's context must be an Activity, because the startActivity calls below
        // are made on this cast.
        Activity activity = (Activity) v.getContext();
        Intent intent = null;

        // Type picks the action. Types 5, 6 and 7 all open the invoice tab in select mode
        // (HighlightEvent), and types 8 and 9 both open user info. Unknown types do nothing.
        switch (task.Type) {
            case 1:
                ActivityUtils.WechatLauncher.launch(mContext);
                break;
            case 2:
                AlipayHelper.launch(mContext);
                break;
            case 3:
                ARouter.getInstance().build("/App/Invoice/EipMail")
                        .navigation();
                break;

            case 4:
                ARouter.getInstance().build("/App/Invoice/PersonalMailListActivity")
                        .navigation();
                break;

            case 5:
                EventBus.getDefault().post(new HighlightEvent(false));
                break;
            case 6:
            case 7:
                EventBus.getDefault().post(new HighlightEvent(false));
                break;
            case 8:
                intent = new Intent(mContext, UserInfoActivity.class);
                activity.startActivity(intent);
                break;
            case 9:
                intent = new Intent(mContext, UserInfoActivity.class);
                activity.startActivity(intent);
                break;
            case 10:
                intent = new Intent(mContext, SettingActivity.class);
                activity.startActivity(intent);
                break;
            case 11:
                ARouter.getInstance().build("/App/InvoiceTitle/ListActivity")
                        .navigation();
                break;

            case 12:
                // Opens a web share and reports task type 12 once the share callback fires.
                shareTaskPage(activity);

                break;

            case 13:
                // reportTaskComplete runs from the market callback's onLaunched, so nothing is
                // reported unless that callback fires.
                AppMarketUtils.openBrandAppMarket(v.getContext(), new AppMarketUtils.MarketCallback() {
                    @Override
                    public void onLaunched() {
                        reportTaskComplete();
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * 上报任务完成
     */
    private void reportTaskComplete(){
        CompleteTaskRequest completeTaskRequest = new CompleteTaskRequest();
        // The request always reports type 13, whatever task was tapped, and only the app-market
        // branch calls this method.
        completeTaskRequest.TaskType = 13;
        TaskApi.getApi().completeTask(completeTaskRequest)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<CompleteTaskResponse>() {
                    @Override
                    public void onSuccess(CompleteTaskResponse result) {
                        // Only ResCode 1000 posts TaskCompletedEvent; any other code posts
                        // nothing.
                        if(result.ResCode == 1000){
                            EventBus.getDefault().post(new TaskCompletedEvent());
                        }
                    }
                });
    }

    /**
     * An in-progress task's button ends up here, and this simply forwards to handleTaskAction.
     */
    private void onTaskToComplete(UserTaskModel task, View v) {
        handleTaskAction(task, v);
    }

    private void pickupReward(UserTaskModel task, TextView animationText, AnimationSet animationSet, View v) {
        PickupTaskRewardRequest request = new PickupTaskRewardRequest();
        // The reward is claimed by the task's UserTaskId.
        request.setUserTaskId(task.UserTaskId);
        TaskApi.getApi().pickupTaskReward(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new TaskRewardSubscriber(this, animationText, animationSet));
    }

    /**
     * 分享链接，分享后上报任务完成
     */
    private void shareTaskPage(final Activity activity){
        // Asks the client config service for the single type "sharePSB". The share URL, title and
        // description are then read from the first entry's Value.
        String CONFIG = "sharePSB";

        GetClientConfigRequest configRequest = new GetClientConfigRequest();
        ArrayList arrayList = new ArrayList<String>();
        arrayList.add(CONFIG);
        configRequest.setTypes(arrayList);
        ConfigApi.getService().getClientConfig(configRequest)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseCallback <GetConfigResponse>() {
                    @Override
                    public void onSuccess(GetConfigResponse configData) {
                        // The response's Data needs at least one entry, whose Value is parsed as
                        // JSON into a ThirdShareModel.
                        ThirdShareModel task = GsonUtils.fromJson(configData.Data.get(0).Value, ThirdShareModel.class);

                        String Url = task.getUrl();
                        String Title = task.getTitle();
                        String Description = task.getDescription();

                        ShareUtils.shareWebPage(activity, Url, Title, Description, new ActionListener(){
                            @Override
                            public void onAction() {
                                // This is the same completion report as reportTaskComplete, but
                                // written out here with type 12.
                                CompleteTaskRequest completeTaskRequest = new CompleteTaskRequest();
                                completeTaskRequest.TaskType = 12;
                                TaskApi.getApi().completeTask(completeTaskRequest)
                                        .compose(RxSchedulers.applySchedulers())
                                        .subscribe(new ResponseCallback <CompleteTaskResponse>() {
                                            @Override
                                            public void onSuccess(CompleteTaskResponse result) {
                                                // As with type 13, only ResCode 1000 posts
                                                // TaskCompletedEvent.
                                                if(result.ResCode == 1000){
                                                    EventBus.getDefault().post(new TaskCompletedEvent());
                                                }
                                            }
                                        });
                            }
                        });
                    }
                });


    }

}
