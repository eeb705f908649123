/*
 * Tests the search screen over invoices synced into the local database. It covers keyword search,
 * the search history the screen keeps, and how words in that history search again, are deleted one
 * by one, or are all cleared. shown and row read the results list after forcing a layout, so every
 * row exists as a child when it is read.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.utils.db.SyncDataUtils;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** The rows as shown: headers, history words and found invoices' names (hot words left out). */
    static List<String> shown(RecyclerView list) {
        // Measures the list and lays it out 20000 pixels tall so every row becomes a child. The
        // text is taken from R.id.textview, else R.id.tv_name, else the row itself if it is a
        // TextView; rows with none of these are skipped.
        List<String> texts = new ArrayList<>();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.textview);
            if (text == null) text = row.findViewById(R.id.tv_name);
            if (text == null && row instanceof TextView) text = (TextView) row;
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /**
     * Only rows with R.id.textview are matched, so this finds history words; it fails if the word
     * is not shown.
     */
    static View row(RecyclerView list, String text) {
        shown(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView word = list.getChildAt(i).findViewById(R.id.textview);
            if (word != null && text.equals(word.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void keywordSearchFindsLocalInvoicesAndKeepsHistory() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000092", "secret92", "u-search", "搜索");
        TestBackend.signIn(server, "u-search");
        // Two of the three company names contain 餐饮 and one contains 出租 and 汽车; the dates differ
        // so the order of results can be checked.
        String[][] invoices = {{"s-1", "餐饮服务公司", "2026-11-03"}, {"s-2", "出租汽车公司", "2026-11-04"}, {"s-3", "餐饮连锁店", "2026-11-05"}};
        for (String[] invoice : invoices) {
            JsonObject fields = new JsonObject();
            fields.addProperty("InvoiceCompany", invoice[1]);
            fields.addProperty("Amount", "10");
            fields.addProperty("InvoiceDate", invoice[2]);
            fields.addProperty("RecordDate", invoice[2]);
            server.addInvoice("u-search", invoice[0], fields);
        }
        // The user's invoice types come with the sync, as a config row.
        JsonObject types = new JsonObject();
        types.addProperty("Name", "InvoiceTypes");
        types.addProperty("Value", "{\"Data\":[{\"Id\":\"t-1\",\"Name\":\"交通\",\"Children\":[]}]}");
        server.changeRow("u-search", "Config", "InvoiceTypes", 0, types);
        SyncDataUtils.syncUntilDone();

        ARouter.getInstance().build("/App/Search").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        EditText input = search.findViewById(R.id.search_input);
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // With no history, the list holds only the quick-type header.
        assertEquals(List.of("快捷类型搜索"), shown(list));

        input.setText("餐饮");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.waitUntil(() -> shown(list).size() == 2);
        // Results come newest first: 餐饮连锁店, dated 2026-11-05, comes before 餐饮服务公司, dated
        // 2026-11-04.
        assertEquals(List.of("餐饮连锁店", "餐饮服务公司"), shown(list));
        input.setText("出租");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.waitUntil(() -> shown(list).equals(List.of("出租汽车公司")));

        // Clearing the input shows the history, newest first; a word there searches again.
        search.findViewById(R.id.clear_button).performClick();
        TestBackend.waitUntil(() -> shown(list).contains("搜索历史"));
        // Each searched word joins the history, most recent first, followed by the clear-history
        // row.
        assertEquals(List.of("快捷类型搜索", "搜索历史", "出租", "餐饮", search.getString(R.string.srch_clear_history)), shown(list));
        // Tapping a history word puts it back in the input and repeats the search.
        row(list, "餐饮").performClick();
        TestBackend.waitUntil(() -> shown(list).equals(List.of("餐饮连锁店", "餐饮服务公司")));
        assertEquals("餐饮", input.getText().toString());

        // One word is deleted, then the whole history is cleared.
        search.findViewById(R.id.clear_button).performClick();
        TestBackend.waitUntil(() -> shown(list).contains("搜索历史"));
        // The row's delete icon removes only that word.
        row(list, "出租").findViewById(R.id.iv_delete).performClick();
        TestBackend.waitUntil(() -> !shown(list).contains("出租"));
        assertEquals(List.of("快捷类型搜索", "搜索历史", "餐饮"), shown(list));
        // 汽车 matches inside 出租汽车公司, not only at the start of the name.
        input.setText("汽车");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.waitUntil(() -> shown(list).equals(List.of("出租汽车公司")));
        search.findViewById(R.id.clear_button).performClick();
        TestBackend.waitUntil(() -> shown(list).contains(search.getString(R.string.srch_clear_history)));
        // The last row is the clear-history entry; after tapping it only the quick-type header is
        // left.
        list.getChildAt(list.getChildCount() - 1).performClick();
        TestBackend.waitUntil(() -> shown(list).equals(List.of("快捷类型搜索")));

        // The keyboard's search key looks for the word itself, as a tap on a history word does.
        input.setText(" 出租 ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.waitUntil(() -> shown(list).equals(List.of("出租汽车公司")));
    }
}
