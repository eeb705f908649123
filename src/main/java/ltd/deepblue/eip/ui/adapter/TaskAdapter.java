/*
 * Binds a task list built from four item types: a header with the user's total points and medal
 * level, and task rows whose buttons depend on each task's status. convert routes each item by
 * itemType; task rows go through bindTaskItem, which shows "to complete", "claim reward" or "done"
 * controls. "To complete" runs dispatchTaskAction, which starts an app, screen or share flow
 * chosen by the task's Type. Claiming a reward sends a request handled by PickupObserver, which
 * also receives the animation built in bindTaskItem. Completion reports for task types 12 and 13
 * post a TaskCompletedEvent on EventBus when the server answers with ResCode 1000.
 */
package ltd.deepblue.eip.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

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

import listener.ActionListener;

import api.ConfigApi;
import api.TaskApi;

import event.TaskCompletedEvent;

import events.HighlightEvent;

/**
 * 任务布局适配器
 */

public class TaskAdapter extends BaseMultiItemQuickAdapter<UserTaskModel, BaseViewHolder> {

    /**
     * itemType values that convert switches on; the constructor ties each one to its own row
     * layout, and FIRST, CENTER and FOOTER differ only in layout.
     */
    public static final int HEADER_TYPE = 1;
    public static final int FIRST_TYPE = 2;
    public static final int FOOTER_TYPE = 4;
    public static final int CENTER_TYPE = 3;


    private final Context context;
    private final Activity activity;

    public TaskAdapter(List<UserTaskModel> data, Context context, Activity activity) {
        super(data);
        this.context = context;
        this.activity = activity;

        // Every itemType the data can hold must be registered here, because the base adapter picks
        // the layout to inflate from this mapping.
        addItemType(HEADER_TYPE, R.layout.item_recyclerview_headerview_task);
        addItemType(FIRST_TYPE, R.layout.item_recyclerview_first_task);
        addItemType(CENTER_TYPE, R.layout.item_recyclerview_center_task);
        addItemType(FOOTER_TYPE, R.layout.item_recyclerview_footer_task);
    }

    private static void openMedalActivity(View view) {
        ARouter.getInstance().build("/App/MyTask/MyMedalActivity").navigation();


    }

    /**
     * 上报类型 13 的任务完成，成功后发送刷新事件
     */
    private void completeTask() {
        // Type 13 matches the dispatchTaskAction case that opens the app market, so this runs only
        // after the market has launched.
        CompleteTaskRequest completeTaskRequest = new CompleteTaskRequest();
        completeTaskRequest.TaskType = 13;

        TaskApi.getApi().completeTask(completeTaskRequest)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<CompleteTaskResponse>() {
                    @Override
                    public void onSuccess(CompleteTaskResponse completeTaskResponse) {
                        // Any other ResCode, or a failed call, posts no event, so the task list is
                        // not told to refresh.
                        if (completeTaskResponse.ResCode == 1000) {
                            EventBus.getDefault().post(new TaskCompletedEvent());
                        }
                    }
                });
    }

    /**
     * Chooses the action from item.Type; a Type without a case does nothing. Cases 8 and 9 share
     * one screen, as do 5 to 7.
     */
    private void dispatchTaskAction(UserTaskModel item) {
        switch (item.Type) {
            case 1:
                ActivityUtils.WechatLauncher.launch(context);
                break;
            case 2:
                AlipayHelper.launch(context);
                break;
            case 3:
                ARouter.getInstance().build("/App/Invoice/EipMail").navigation();
                break;
            case 4:
                ARouter.getInstance().build("/App/Invoice/PersonalMailListActivity").navigation();
                break;
            case 5:
                // Types 5 to 7 post a HighlightEvent and close the hosting activity instead of
                // opening a new screen.
                EventBus.getDefault().post(new HighlightEvent(false));
                activity.finish();
                break;
            case 6:
                EventBus.getDefault().post(new HighlightEvent(false));
                activity.finish();
                break;
            case 7:
                EventBus.getDefault().post(new HighlightEvent(false));
                activity.finish();
                break;
            case 8:
                Intent intent1 = new Intent(context, UserInfoActivity.class);
                activity.startActivity(intent1);
                break;
            case 9:
                Intent intent2 = new Intent(context, UserInfoActivity.class);
                activity.startActivity(intent2);
                break;
            case 10:
                Intent intent3 = new Intent(context, SettingActivity.class);
                activity.startActivity(intent3);
                break;
            case 11:
                ARouter.getInstance().build("/App/InvoiceTitle/ListActivity").navigation();
                break;
            case 12:
                shareTask();
                break;
            case 13:
                // The completion report for type 13 is sent from the launch callback, so no report
                // is made if the market is not launched.
                AppMarketUtils.openBrandAppMarket(context, new AppMarketUtils.MarketCallback() {
                    @Override
                    public void onLaunched() {
                        completeTask();
                    }
                });
                break;
        }
    }

    /**
     * 做任务
     */
    private void onToCompleteClick(UserTaskModel item, View view) {
        dispatchTaskAction(item);
    }

    /**
     * 领取奖励
     */
    private void pickupReward(UserTaskModel item, TextView txt_animation_point, AnimationSet set, View view) {

        // The request carries only UserTaskId; the response, together with the text view and
        // animation to play, goes to PickupObserver, which gets this adapter as well.
        PickupTaskRewardRequest request = new PickupTaskRewardRequest();
        request.setUserTaskId(item.UserTaskId);
        TaskApi.getApi().pickupTaskReward(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new PickupObserver(this, txt_animation_point, set));
    }


    /**
     * 绑定任务条目的数据与事件
     */
    private void bindTaskItem(BaseViewHolder helper, UserTaskModel item) {
        helper
                .setText(R.id.txt_task_title, item.Title)
                .setText(R.id.txt_task_point, item.Points + "积分")
                .setText(R.id.txt_task_description, item.Description);


        ImageView img_task_icon = helper.getView(R.id.img_task_icon);
        ImageLoader.load(img_task_icon, item.Icon);

        // Status 1 shows the "to complete" button, 2 the claim button and 3 the done mark, and
        // each case hides the other two controls. Any other status changes no visibility, so a
        // recycled row keeps whatever state it had.
        switch (item.TaskStatus) {
            //去完成
            case 1:
                helper.setVisible(R.id.txt_task_toComplete, true);
                helper.setOnClickListener(R.id.txt_task_toComplete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onToCompleteClick(item, v);
                    }
                });
                helper.setGone(R.id.txt_task_getReward, false);
                helper.setGone(R.id.img_task_complete, false);
                break;
            //去领取
            case 2:
                helper.setVisible(R.id.txt_task_getReward, true);
                // 执行动画
                final TextView txt_animation_point = helper.getView(R.id.txt_animation_point);
                txt_animation_point.setText(String.format("+%s积分", item.Points));
                // Offsets are taken from the view's layout position at bind time. For left 20 and
                // top 100 the text moves from 50 px down to 80 px up, with a constant 20 px shift
                // to the side. It always rises 130 px over 1200 ms. An unlaid-out view reports 0
                // for both, giving 50 px up to 180 px up.
                int left = txt_animation_point.getLeft();
                int top = txt_animation_point.getTop();
                float fromX = left;
                float fromY = top - 50;
                float toX = left;
                float toY = top - 180;
                final TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
                translateAnimation.setDuration(1200);
                txt_animation_point.setAnimation(translateAnimation);

                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(1200);
                alphaAnimation.setFillAfter(true);

                // false lets each child keep its own interpolator; fill-after keeps the text moved
                // and fully faded once the animation ends.
                final AnimationSet set = new AnimationSet(false);
                set.addAnimation(translateAnimation);
                set.addAnimation(alphaAnimation);
                set.setFillAfter(true);

                //领取事件绑定
                helper.setOnClickListener(R.id.txt_task_getReward, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The animation is only handed over here, so it plays when the claim is
                        // handled, not when the row is bound.
                        pickupReward(item, txt_animation_point, set, v);
                    }
                });

                helper.setGone(R.id.img_task_complete, false);
                helper.setGone(R.id.txt_task_toComplete, false);
                break;
            //完成
            case 3:
                helper.setVisible(R.id.img_task_complete, true);
                helper.setGone(R.id.txt_task_getReward, false);
                helper.setGone(R.id.txt_task_toComplete, false);
                break;

        }
    }


    /**
     * 分享任务
     */
    private void shareTask() {
        /**
         * 获取分享的内容
         */

        final GetClientConfigRequest getClientConfigRequest = new GetClientConfigRequest();
        // Requests a single config type, sharePSB, whose value holds the share content.
        ArrayList<String> sharePSBList = new ArrayList<>();
        sharePSBList.add("sharePSB");
        getClientConfigRequest.setTypes(sharePSBList);
        ResponseCallback<GetConfigResponse> callback = ConfigApi.getService().getClientConfig(getClientConfigRequest)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseCallback<GetConfigResponse>() {
                    @Override
                    public void onSuccess(GetConfigResponse getConfigResponse) {
                        // Only the first returned entry is read, so Data must hold at least one
                        // item. Its Value is JSON parsed into a ThirdShareModel, and a null parse
                        // result skips sharing.
                        String value = getConfigResponse.Data.get(0).Value;
                        ThirdShareModel thirdShareModel = GsonUtils.fromJson(value, ThirdShareModel.class);

                        //share
                        if (thirdShareModel != null) {
                            String url = thirdShareModel.getUrl();
                            String title = thirdShareModel.getTitle();
                            String description = thirdShareModel.getDescription();

                            ActionListener listener = new ActionListener() {
                                @Override
                                public void onAction() {
                                    //完成task
                                    CompleteTaskRequest completeTaskRequest = new CompleteTaskRequest();
                                    // Type 12 matches the share case in dispatchTaskAction; the
                                    // report is sent only when ShareUtils calls back through
                                    // onAction, and an event is posted only on ResCode 1000.
                                    completeTaskRequest.TaskType = 12;
                                    TaskApi.getApi().completeTask(completeTaskRequest)
                                            .compose(RxSchedulers.applySchedulers())
                                            .subscribe(new ResponseCallback<CompleteTaskResponse>() {
                                                @Override
                                                public void onSuccess(CompleteTaskResponse completeTaskResponse) {
                                                    if (completeTaskResponse.ResCode == 1000) {
                                                        EventBus.getDefault().post(new TaskCompletedEvent());
                                                    }
                                                }
                                            });
                                }
                            };

                            ShareUtils.shareWebPage(activity, url, title, description, listener);
                        }

                    }
                });
    }


    @Override
    protected void convert(BaseViewHolder helper, UserTaskModel item) {
        // Header items read item.Point for total points and level; task items read the task
        // fields, so each item must fill the fields its itemType uses.
        switch (item.itemType) {
            case HEADER_TYPE:
                helper
                        .setText(R.id.txt_task_TotalPoint, item.Point.Point + " 积分");
                int memberLevel = item.Point.MemberLevel;
                // Levels 1 to 4 pick silver, gold, diamond and crown; 0 and any other value fall
                // back to the copper icon.
                switch (memberLevel) {
                    case 1:
                        helper.setImageResource(R.id.img_medal_icon, R.drawable.eip_task_vip_silver);
                        break;
                    case 2:
                        helper.setImageResource(R.id.img_medal_icon, R.drawable.eip_task_vip_gold);
                        break;
                    case 3:
                        helper.setImageResource(R.id.img_medal_icon, R.drawable.eip_task_vip_diamond);
                        break;
                    case 4:
                        helper.setImageResource(R.id.img_medal_icon, R.drawable.eip_task_vip_crown);
                        break;
                    case 0:
                    default:
                        helper.setImageResource(R.id.img_medal_icon, R.drawable.eip_task_vip_copper);
                        break;
                }
                helper.setOnClickListener(R.id.ll_medal, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMedalActivity(v);
                    }
                });
                break;
            // These three types share the same binding, so a change in bindTaskItem affects all
            // task rows.
            case FIRST_TYPE:
                bindTaskItem(helper, item);
                break;
            case FOOTER_TYPE:
                bindTaskItem(helper, item);
                break;
            case CENTER_TYPE:
                bindTaskItem(helper, item);
                break;
            default:
                break;
        }


    }
}
