package ltd.deepblue.eip.ui.activity

import java.io.File

import logging.Logger
import ltd.crawl.util.CrawlCacheFiles
import ltd.crawl.util.JsonWrapper
import ltd.deepblue.eip.http.model.crawl.spider.SpiderProvider
import ltd.deepblue.eip.utils.DownloadUtils
import ltd.deepblue.eip.utils.FileUtils

/***静态缓存下载更新文件 */
class CacheDownloadNoVersionListener(private val folderPath: String, private val key: String, private val provider: SpiderProvider,
                                     private val fileName: String) :
    DownloadUtils.DownloadListener2 {
    override fun onDownloadStart() {

    }

    override fun onProgress(progress: Int) {


    }

    /**
     * Same steps as CacheDownloadListener, except that neither key nor provider is written.
     */
    override fun onDownloadSuccess(filePath: String?) {
        try {
            val folder = File(folderPath)
            if (!folder.mkdirs()) {
                folder.createNewFile()
            }
            Logger.d("EmailCrawlUILoginTask", "CacheConfig folderPath = $folderPath")
            val file = File(filePath)
            FileUtils.unzip(file, folderPath)
            // The JSON of null is written where CacheDownloadListener writes a version map, so the
            // file holds no version key.
            val jsonString = JsonWrapper.toJson(null)
            val writeFile = File(folderPath, fileName)
            CrawlCacheFiles.writeFile(writeFile, jsonString)
        } catch (e: Exception) {
            Logger.d("main", " Exception = " + e.message)
        }
    }
}
