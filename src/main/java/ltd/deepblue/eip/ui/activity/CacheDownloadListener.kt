/*
 * Handles a finished cache download by unpacking the archive into folderPath and then writing a
 * JSON file named fileName into that folder, recording the provider's CacheVersion under key. The
 * start, progress and failure callbacks do nothing. Any exception thrown while unpacking or
 * writing is logged and swallowed, so a failed run can leave the version file unwritten.
 */
package ltd.deepblue.eip.ui.activity

import java.io.File

import logging.Logger
import ltd.crawl.util.CrawlCacheFiles
import ltd.deepblue.eip.http.model.crawl.spider.SpiderProvider
import ltd.deepblue.eip.util.SpiderCacheDownloader
import ltd.deepblue.eip.util.ZipUtils
import ltd.deepblue.eip.utils.GsonUtils

/***静态缓存下载更新文件 */
class CacheDownloadListener(private val folderPath: String, private val key: String, private val provider: SpiderProvider,
                            private val fileName: String) :
    SpiderCacheDownloader.Callback {
    fun onDownloadStart() {

    }

    override fun onDownloadProgress(progress: Int) {


    }

    override fun onDownloadFailed() {

    }

    override fun onDownloadSuccess(filePath: String?) {
        try {
            val folder = File(folderPath)
            if (!folder.mkdirs()) {
                folder.createNewFile()
            }
            Logger.d("EmailCrawlUILoginTask", "CacheConfig folderPath = $folderPath")
            Logger.d("EmailCrawlUILoginTask", "CacheConfig folder IsExists = " + File(folderPath).exists())
            val file = File(filePath)
            ZipUtils.unzip(file, folderPath)
            val providerCacheConfig: MutableMap<String, String> = LinkedHashMap()
            // The map holds a single entry, for example {"version":"3"} when key is "version" and
            // CacheVersion is 3; SpiderProvidersCallback later reads this back and parses the
            // number.
            providerCacheConfig[key] = provider.CacheVersion.toString()
            val jsonString = GsonUtils.toJson(providerCacheConfig)
            val writeFile = File(folderPath, fileName)
            CrawlCacheFiles.writeFile(writeFile, jsonString)
        } catch (e: Exception) {
            Logger.d("main", " Exception = " + e.message)
        }
    }
}
