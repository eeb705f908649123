/*
 * Queues email crawls for stored invoice email accounts unless the cached last-crawl time counts
 * as recent under DateUtils.isRecent. Otherwise it loads all accounts and writes a new crawl time
 * to CacheDao. It then hands one EmailCrawlTask to CrawlLoginTaskManager for each account that has
 * auto import on and a non-empty password.
 */
package ltd.deepblue.eip.helper

import android.content.Context
import java.util.Calendar
import ltd.deepblue.eip.http.dao.CacheDao
import ltd.deepblue.eip.http.dao.InvoiceEmailAccountDao
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailAccount
import ltd.deepblue.eip.utils.DateUtils

class InvoiceEmailAutoImporter(context: Context?) {

    var mContext: Context? = null
    var mData: MutableList<InvoiceEmailAccount> = ArrayList()
    val LAST_CRAWL_TIME = "last_crawl_time"

    init {
        this.mContext = context
    }

    fun autoImport() {
        val lastCrawlTime = CacheDao.getCache(LAST_CRAWL_TIME)
        val lastCrawlMillis = lastCrawlTime?.toLongOrNull()
        if (lastCrawlTime != null && DateUtils.isRecent(lastCrawlMillis!!)) {
            return
        }
        try {
            mData = InvoiceEmailAccountDao.getAll()
        } catch (ignored: Exception) {
        }
        if (mData.isEmpty()) {
            // Without accounts, record a time three days back
            CacheDao.saveCache(LAST_CRAWL_TIME,
                               (Calendar.getInstance().timeInMillis - 259200000).toString())
        } else {
            // The time is stored before any task is queued, so a second call that isRecent accepts
            // returns early even while crawls are still running.
            CacheDao.saveCache(LAST_CRAWL_TIME, Calendar.getInstance().timeInMillis.toString())
            for (account in mData) {
                if (account.IsAutoImport) {
                    if (account.AccountParam.password != null && account.AccountParam.password != "") {
                        val crawlTask = EmailCrawlTask(account, true, false)
                        CrawlLoginTaskManager.getInstance().addTask(crawlTask)
                    }
                }
            }
        }
    }
}
