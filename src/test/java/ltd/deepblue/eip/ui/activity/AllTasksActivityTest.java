/*
 * Runs the task list, reward claim and medal screens end to end against the shared test backend.
 * The server's task list is swapped for three tasks with statuses 1, 2 and 3, the user's points
 * are set to 50 and two medals are added. The list is then opened by its router path, and each
 * screen it starts is picked up with next. The test claims a reward, waits for the reloaded total,
 * then opens the medal grid and one medal's detail pager. The server's usual tasks are put back at
 * the end for later tests.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class AllTasksActivityTest {

    /**
     * Builds one task in the server's shape; TaskStatus decides which control its row shows, as
     * the assertions below expect.
     */
    static JsonObject task(String id, int type, String title, int points, int status) {
        JsonObject task = new JsonObject();
        task.addProperty("UserTaskId", id);
        task.addProperty("Type", type);
        task.addProperty("Title", title);
        task.addProperty("Points", points);
        task.addProperty("TaskStatus", status);
        return task;
    }

    /**
     * Builds a medal with one level per points value, named with the medal name and the level's
     * 1-based index. For example, three values give three levels, at 40, 120 and 300 points.
     */
    static JsonObject medal(String id, String name, int... levelPoints) {
        JsonObject medal = new JsonObject();
        medal.addProperty("Id", id);
        medal.addProperty("Name", name);
        JsonArray levels = new JsonArray();
        for (int i = 0; i < levelPoints.length; i++) {
            JsonObject level = new JsonObject();
            level.addProperty("Name", name + (i + 1) + "级");
            level.addProperty("Description", "累计" + levelPoints[i] + "积分");
            level.addProperty("Points", levelPoints[i]);
            levels.add(level);
        }
        medal.add("Levels", levels);
        return medal;
    }

    /**
     * Takes the next activity started anywhere in the app, asserts its class and builds it through
     * setup. A wrong screen fails here with both class names, and each call uses up one started
     * intent.
     */
    static <T extends android.app.Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, and the layout of 1080 by 20000 gives the list room
     * for every row. That makes the child counts below cover the whole adapter.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    @Test
    public void tasksAreListedARewardIsClaimedAndMedalsFollowThePoints() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000411", "secret311", "u-task", "任务");
        TestBackend.signIn(server, "u-task");
        // This user's own list of tasks, in place of the server's usual ones.
        List<JsonObject> usual = new java.util.ArrayList<>(server.tasks);
        server.tasks.clear();
        server.tasks.add(task("t-mail", 3, "开通邮箱", 30, 1));
        server.tasks.add(task("t-title", 11, "添加抬头", 80, 2));
        server.tasks.add(task("t-info", 8, "完善资料", 20, 3));
        server.points.put("u-task", 50);
        server.medals.add(medal("md-1", "积分达人", 40, 120, 300));
        server.medals.add(medal("md-2", "收票能手", 500, 800, 1000));

        // The home page's task block opens the list: the points, then each task in order.
        ARouter.getInstance().build("/App/MyTask/AllTasksActivity").navigation();
        AllTasksActivity tasks = next(AllTasksActivity.class);
        RecyclerView list = tasks.findViewById(R.id.recycler_view);
        // Four children are expected: the header with the points, then one row per task. laidOut
        // runs on each poll because rows appear only after the data loads and a layout pass.
        TestBackend.waitUntil(() -> laidOut(list).getChildCount() == 4);
        assertEquals("50 积分", ((TextView) list.getChildAt(0).findViewById(R.id.txt_task_TotalPoint)).getText().toString());
        assertEquals(List.of("开通邮箱", "添加抬头", "完善资料"), FolderActivitiesTest.names(list, R.id.txt_task_title));
        // The row view types 2, 3 and 4 follow the task statuses 1, 2 and 3 in order, so each
        // status gets its own row layout.
        assertEquals(List.of(2, 3, 4), List.of(list.getAdapter().getItemViewType(1), list.getAdapter().getItemViewType(2), list.getAdapter().getItemViewType(3)));
        View open = list.getChildAt(1).findViewById(R.id.txt_task_toComplete);
        View claim = list.getChildAt(2).findViewById(R.id.txt_task_getReward);
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.txt_task_getReward).getVisibility());
        assertEquals(View.VISIBLE, claim.getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.img_task_complete).getVisibility());

        // Claiming the reward adds its points; once the "+80积分" has floated away the list loads again.
        claim.performClick();
        // The 50 starting points plus the claimed task's 80 give 130.
        TestBackend.waitUntil(() -> server.points.get("u-task") == 130);
        // Moves the looper clock on 1.2 seconds so the floating points text can end and the reload
        // after it can start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        TestBackend.waitUntil(() -> laidOut(list).getChildCount() == 4 && TestBackend.findText(list, "130 积分") != null);
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.img_task_complete).getVisibility());
        // After the reload, the claimed row shows the complete mark in place of its claim button.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.txt_task_getReward).getVisibility());

        // The header opens the medals; a medal opens on the level the points reached.
        list.getChildAt(0).findViewById(R.id.ll_medal).performClick();
        MyMedalActivity medals = next(MyMedalActivity.class);
        RecyclerView grid = medals.findViewById(R.id.recycler_view);
        TestBackend.waitUntil(() -> laidOut(grid).getChildCount() == 2);
        assertEquals(List.of("积分达人", "收票能手"), FolderActivitiesTest.names(grid, R.id.tv_medal_name));
        // With 130 points, the first medal (first level at 40) is fully opaque, and the second
        // (first level at 500) stays faded.
        assertEquals(1f, grid.getChildAt(0).findViewById(R.id.iv_medal_icon).getAlpha(), 0);
        assertTrue(grid.getChildAt(1).findViewById(R.id.iv_medal_icon).getAlpha() < 1f);
        grid.getChildAt(0).performClick();
        MedalDetailActivity detail = next(MedalDetailActivity.class);
        ViewPager pager = detail.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // 130 points reach 120 but not 300, so the pager opens on index 1, the second level.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("积分达人2级", ((TextView) TestBackend.findText(pager, "积分达人2级")).getText().toString());
        // A star turns the pager to its level.
        detail.findViewById(R.id.star_three).performClick();
        // star_three turns the pager to index 2, the third level.
        assertEquals(2, pager.getCurrentItem());
        // Puts back the copied list so later tests in the run see the server's usual tasks.
        server.tasks.clear();
        server.tasks.addAll(usual);
    }
}
