/*
 * Shows the locally stored messages from MessageDao in a list, and lets the user delete one
 * message by long press or clear all of them from the top bar. Both actions call the server first
 * and change the local store and the list only on success. Pull-to-refresh starts a background
 * sync instead of reloading; the list reloads when a BundleKeys event carrying MessagesChanged
 * arrives. On close, the first listed message is cached as JSON under LAST_READED_MESSAGE_KEY and
 * a mark-read request is sent. refreshMessages relies on the adapter, refreshLayout and
 * clearButton, which are set in initView and initTopBar.
 */
package ltd.deepblue.eip.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityMessageListBinding;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.dao.CacheDao;
import ltd.deepblue.eip.http.dao.MessageDao;
import ltd.deepblue.eip.http.request.message.ClearMessageRequest;
import ltd.deepblue.eip.http.request.message.DeleteMessageRequest;
import ltd.deepblue.eip.http.request.message.MarkReadRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.push.model.UIMessage;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.itemdecoration.MessageItemDecoration;
import ltd.deepblue.eip.ui.adapter.recyclerview.MessageAdapter;
import ltd.deepblue.eip.utils.ActivityTracker;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;

import com.alibaba.android.arouter.facade.annotation.Route;

import logging.Logger;

import app.constant.BundleKeys;
import app.constant.MessagesChanged;

import api.MessageApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ltd.deepblue.eip.utils.db.SyncDataUtils;

@Route(path = "/App/MessageListActivity")
public class MessageListActivity extends DataBindingActivity<ActivityMessageListBinding> {
    /**
     * Cache key under which onDestroy stores the first listed message, serialized with GsonUtils.
     */
    public static final String LAST_READED_MESSAGE_KEY = "lastReadedMessage";

    /**
     * Static, so one flag is shared by every instance in the process: true from onPostResume until
     * the next onPause.
     */
    public static boolean resumed;

    private SwipeRefreshLayout refreshLayout;
    private MessageAdapter adapter;
    private Button clearButton;
    /**
     * Replaced by the result of MessageDao.getAll() on each refresh. The long-click handler and
     * deleteMessage read and change this field, so it must stay the same list the adapter was last
     * given through setNewData.
     */
    private List<UIMessage> messages = new ArrayList<>();

    /**
     * Reloads everything from MessageDao and swaps the new list into the adapter. The footer is
     * removed before it is added so repeated refreshes keep a single footer. The clear button is
     * grey and disabled for an empty list, and white and enabled otherwise. The method is
     * synchronized on the activity.
     */
    private synchronized void refreshMessages() {
        refreshLayout.setRefreshing(true);
        messages.clear();
        messages = MessageDao.getAll();
        adapter.setNewData(messages);
        adapter.removeAllFooterView();
        adapter.addFooterView(View.inflate(this, R.layout.message_list_foot_view, null), messages.size());
        if (messages == null || messages.size() == 0) {
            clearButton.setTextColor(getResources().getColor(R.color.eip_gray3));
            clearButton.setEnabled(false);
        } else {
            clearButton.setTextColor(getResources().getColor(R.color.eipWhite));
            clearButton.setEnabled(true);
        }

        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);

        // Set again on every refresh. The position is resolved against the messages field only
        // when the dialog is confirmed, so it picks from the list as it stands then.
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                new ConfirmDialog(getContext())
                        .setMessage("是否删除消息？")
                        .setOnConfirmClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteMessage(messages.get(position));
                            }
                        })
                        .setPositiveButton(R.string.eip_dialog_right_2,R.color.dialog_right_2)
                        .create()
                        .show();
                Logger.debug("setOnItemLongClickListener", position);
                return false;
            }
        });

    }

    private void reloadList() {
        refreshMessages();
    }

    @Override
    public void initView() {
        adapter = new MessageAdapter(messages);
        // Checked once, before the first load, so the old-messages tip reflects the unread state
        // at the moment the screen opens.
        if (MessageDao.countUnread() > 0) {
            adapter.setShowOldTips(true);
        }

        RecyclerView recyclerView = binding.recyclerView;
        refreshLayout = binding.refreshLayout;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new MessageItemDecoration());
        // A pull does not reload the list itself. It starts a background sync and always hides the
        // spinner after 2000 ms. The rows change only through reloadList, for example from the
        // MessagesChanged event.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                SyncDataUtils.startSyncInBackground();
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        // Posted to run after initView returns, so the first load happens once the view is
        // attached and the empty view below is already set.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                reloadList();
            }
        });
        showEmptyView();
    }

    /**
     * Sends the current time in epoch milliseconds as the read point. On success a background sync
     * picks up the new read state. It runs as the screen closes, so it is not tied to the screen's
     * subscriptions, which are disposed then.
     */
    private void markAllRead() {
        MarkReadRequest markReadRequest = new MarkReadRequest();
        markReadRequest.UpdatedAt = Calendar.getInstance().getTimeInMillis();

        ResponseCallback mObserver = MessageApi.getService().markRead(markReadRequest)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseCallback<ApiResponseBase>() {

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(ApiResponseBase response) {
                        SyncDataUtils.startSyncInBackground();
                    }
                });
    }

    private void showEmptyView() {
        // The adapter shows this view in place of rows whenever its data list is empty.
        View emptyView = View.inflate(this, R.layout.view_no_message_data, null);
        adapter.setEmptyView(emptyView);
        adapter.notifyDataSetChanged();
    }

    /**
     * Deletes one message on the server, then its local row, so a later refresh from MessageDao
     * does not bring it back.
     */
    private void deleteMessage(final UIMessage message) {
        DeleteMessageRequest deleteMessageRequest = new DeleteMessageRequest();
        // One request carries one id, so a long press deletes a single message.
        deleteMessageRequest.Ids.add(message.Id);

        ResponseCallback mObserver = MessageApi.getService().deleteMessage(deleteMessageRequest)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseCallback<ApiResponseBase>() {

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // The spinner is turned off when the request finishes, whichever way it
                        // ends.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(ApiResponseBase response) {
                        // The local row and the in-memory item are removed only after the server
                        // accepts the delete. A failed request leaves both in place.
                        MessageDao.deleteById(message.Id);
                        messages.remove(message);
                        adapter.notifyDataSetChanged();
                    }
                });
        // The subscription is tied to the screen, so it is disposed along with the screen's other
        // subscriptions.
        addDisposable(mObserver);
    }


    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        ARouter.getInstance().inject(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        // Its enabled state and colour are kept in step with the list by refreshMessages.
        clearButton = topBar.addRightTextButton(R.string.eip_empty, QMUIViewHelper.generateViewId());
        clearButton.setOnClickListener(new View.OnClickListener() {
            // Runs after the user confirms the dialog. On success it deletes every local row and
            // refreshes, and the empty result disables the clear button again.
            private void onClearConfirmed(View v, View voException) {
                MobclickAgent.onEvent(v.getContext(), "click", "消息列表-清空弹窗-确定");
                refreshLayout.setRefreshing(true);
                ResponseCallback mObserver = MessageApi.getService().clearMessage(new ClearMessageRequest())
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ResponseCallback<ApiResponseBase>() {

                            @Override
                            protected void onFinish() {
                                super.onFinish();
                                refreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void onSuccess(ApiResponseBase response) {
                                MessageDao.deleteAll();
                                refreshMessages();
                            }
                        });
                addDisposable(mObserver);
            }

            @Override
            public void onClick(View v) {
                // Analytics events tag the clear tap, the cancel and the confirm separately.
                MobclickAgent.onEvent(v.getContext(), "click", "消息列表-清空");
                new ConfirmDialog(v.getContext())
                        .setMessage(getResources().getString(R.string.eip_is_clear_messages))
                        .setOnCancelClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MobclickAgent.onEvent(v.getContext(), "click", "消息列表-清空弹窗-取消");
                            }
                        })
                        .setOnConfirmClickListener(dialog -> onClearConfirmed(v, dialog))
                        .create()
                        .show();
            }
        });
    }

    @Override
    public void initData() {


        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Opening the list dismisses every notification this app has posted.
        notificationManager.cancelAll();


    }

    @Override
    protected void onDestroy() {
        // The item at index 0 follows the order in which MessageDao.getAll() returned the rows.
        if (messages.size() > 0) {
            CacheDao.saveCache(LAST_READED_MESSAGE_KEY, GsonUtils.toJson(messages.get(0)));
        }

        // Sent whether or not the list is empty, using the current time as the read point.
        markAllRead();
        super.onDestroy();
    }

    /**
     * Reloads for any BundleKeys event whose value is a MessagesChanged, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BundleKeys key) {
        if (key.value instanceof MessagesChanged) {
            reloadList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here and set in onPostResume, so the flag is true only while this screen is in
        // the foreground.
        resumed = false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        ActivityTracker.trackResume(this);
        // Set after ActivityTracker has recorded the resume.
        resumed = true;
    }

}
