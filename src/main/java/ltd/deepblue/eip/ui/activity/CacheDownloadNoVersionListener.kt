/*
 * Handles a finished cache download the same way as CacheDownloadListener: it unpacks the archive
 * into folderPath and writes a file named fileName there. The difference is that the content
 * written is GsonUtils' serialization of null rather than a version map. SpiderProvidersCallback
 * uses it after deleting an outdated cache folder. The other callbacks are empty, and exceptions
 * are logged and swallowed.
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
class CacheDownloadNoVersionListener(private val folderPath: String, private val key: String, private val provider: SpiderProvider,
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
            val file = File(filePath)
            ZipUtils.unzip(file, folderPath)
            // Neither key nor provider is read here, so the stored content carries no version
            // number.
            val jsonString = GsonUtils.toJson(null)
            val writeFile = File(folderPath, fileName)
            CrawlCacheFiles.writeFile(writeFile, jsonString)
        } catch (e: Exception) {
            Logger.d("main", " Exception = " + e.message)
        }
    }
}
