/*
 * Shows the user's points header followed by their task list on a dark full-screen page. Loading
 * is a chain. loadMemberInfo empties the shared tasks list and asks for member info; when the
 * reply has a Point, that becomes the first row, and loadUserTasks appends the tasks and hands the
 * list to the adapter. A TaskCompletedEvent repeats the whole chain. A generation counter lets
 * each reply check that no newer load has started, so replies from an older round are dropped
 * instead of being added to a list that has since been cleared.
 */
package ltd.deepblue.eip.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import event.TaskCompletedEvent;

import api.AccountApi;
import api.TaskApi;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityAllTasksBinding;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.model.tasks.UserTaskModel;
import ltd.deepblue.eip.http.request.GetMemberInfoRequest;
import ltd.deepblue.eip.http.request.GetUserTasksRequest;
import ltd.deepblue.eip.http.response.GetMemberInfoResponse;
import ltd.deepblue.eip.http.response.GetUserTasksResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.TaskAdapter;
import ltd.deepblue.eip.utils.RxSchedulers;

import com.alibaba.android.arouter.facade.annotation.Route;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/App/MyTask/AllTasksActivity")
public class AllTasksActivity extends DataBindingActivity<ActivityAllTasksBinding> {

    private TaskAdapter taskAdapter;

    /**
     * The one list shared by the adapter and both loaders; it is filled and cleared in place and
     * never replaced.
     */
    private final List<UserTaskModel> tasks = new ArrayList<>();

    /**
     * Raised by one at the start of each loadMemberInfo, and replies compare it with the value
     * they captured. If a refresh starts round 2 while round 1's member info is still pending, the
     * round-1 reply sees 1 != 2 and returns.
     */
    private int loadGeneration;

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Change animations are switched off on the default animator, so rows updated in place redraw
     * without a cross-fade; the cast expects the RecyclerView to keep its DefaultItemAnimator.
     */
    private void initRecyclerView() {
        taskAdapter = new TaskAdapter(tasks, this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(taskAdapter);
        ((DefaultItemAnimator) binding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void loadMemberInfo() {
        // The list is cleared before reloading so a refresh does not duplicate rows. The adapter
        // is told of the clear at once and receives the list again in loadUserTasks.
        tasks.clear();
        taskAdapter.notifyDataSetChanged();
        final int generation = ++loadGeneration;
        GetMemberInfoRequest request = new GetMemberInfoRequest();
        AccountApi.getService().getMemberInfo(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<GetMemberInfoResponse>() {
                    @Override
                    public void onSuccess(GetMemberInfoResponse response) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        // With no Point the chain stops here: no header row is added and the tasks
                        // are never requested, so the list stays empty.
                        if (response.Point != null) {
                            UserTaskModel userTaskModel = new UserTaskModel();
                            userTaskModel.setPoint(response.Point);
                            // Item type 1 marks the points header; task rows use types 2, 3 and 4.
                            userTaskModel.itemType = 1;
                            tasks.add(userTaskModel);

                            loadUserTasks();
                        }
                    }

                });
    }

    /**
     * 加载全部任务
     */
    private void loadUserTasks() {
        // Reuses the current generation instead of raising it, since this request belongs to the
        // round that loadMemberInfo started.
        final int generation = loadGeneration;
        GetUserTasksRequest request = new GetUserTasksRequest();
        TaskApi.getApi().getUserTasks(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<GetUserTasksResponse>() {
                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // The list goes to the adapter here rather than in onSuccess, and this
                        // handoff makes no generation check.
                        taskAdapter.setNewData(tasks);
                    }

                    @Override
                    public void onSuccess(GetUserTasksResponse response) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        if (response.Data != null && response.Data.size() > 0) {
                            // The first task gets type 2, the last type 4 and the rest type 3. The
                            // first-index check wins, so a single task is only type 2; three tasks
                            // become 2, 3, 4, and two tasks become 2, 4.
                            for (int i = 0; i < response.Data.size(); i++) {
                                if (i == 0) {
                                    response.Data.get(i).itemType = 2;
                                    tasks.add(response.Data.get(i));
                                } else if (i == response.Data.size() - 1) {//最后一行
                                    response.Data.get(i).itemType = 4;
                                    tasks.add(response.Data.get(i));
                                } else {
                                    response.Data.get(i).itemType = 3;
                                    tasks.add(response.Data.get(i));
                                }
                            }
                        }
                    }

                });
    }

    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        binding.topBar.setTitle("");
        // The status bar and the top bar are given the same dark colour, and the title is blanked.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.eip_all_task_status_bar_black), 0);
        binding.topBar.setBackgroundColor(getResources().getColor(R.color.eip_all_task_status_bar_black));
        binding.topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
    }

    @Override
    public void initView() {
        initRecyclerView();
        loadMemberInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(TaskCompletedEvent message) {
        loadMemberInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_tasks;
    }

    @Override
    protected boolean isFullScreenEnabled() {
        return true;
    }
}
