package ltd.deepblue.eip.ui.activity;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ltd.deepblue.eip.http.request.invoice.GetInvoicesRequest;

/**
 * Entry to the invoice search (route "/App/Search") and the option names of its filters. Each
 * list's first entry is the "no filter" choice; a status s is named at index s + 1, a print state
 * p at index p + 1 and an invoice property p at index p.
 */
public class SearchActivity1 {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private static final List<String> DATE_MODES = Collections.unmodifiableList(Arrays.asList(
                "全部", "本月", "上月", "本周", "本季", "上季", "今年", "去年"));
        private static final List<String> INVOICE_PROPERTY_NAMES = Collections.unmodifiableList(Arrays.asList(
                "全部", "单位发票", "家庭发票", "邮箱发票"));
        private static final List<String> INVOICE_STATUS_NAMES = Collections.unmodifiableList(Arrays.asList(
                "全部", "未报销", "报销中", "已报销", "不可报销"));
        private static final List<String> HAD_PRINT_NAMES = Collections.unmodifiableList(Arrays.asList(
                "全部", "未打印", "已打印"));

        /** Opens the search with the list's current query. */
        public void start(Activity activity, GetInvoicesRequest request) {
            ARouter.getInstance().build("/App/Search")
                    .withSerializable("request", request)
                    .navigation(activity);
        }

        public List<String> getDateModes() {
            return DATE_MODES;
        }

        public List<String> getInvoicePropertyNames() {
            return INVOICE_PROPERTY_NAMES;
        }

        public List<String> getInvoiceStatusNames() {
            return INVOICE_STATUS_NAMES;
        }

        public List<String> getHadPrintNames() {
            return HAD_PRINT_NAMES;
        }
    }
}
