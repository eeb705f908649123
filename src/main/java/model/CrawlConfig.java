package model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Crawl settings. Companion.getDefaultCrawlDate() is the start date used when none was saved.
 */
public class CrawlConfig {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        /** Three months before today, as "yyyy-MM-dd". */
        public String getDefaultCrawlDate() {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -3);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
        }
    }
}
