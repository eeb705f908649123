package ltd.deepblue.eip.ui.activity

import java.io.File

import logging.Logger
import ltd.crawl.util.CrawlCacheFiles
import ltd.crawl.util.JsonWrapper
import ltd.deepblue.eip.http.model.crawl.spider.SpiderProvider
import ltd.deepblue.eip.utils.DownloadUtils
import ltd.deepblue.eip.utils.FileUtils

/***静态缓存下载更新文件 */
class CacheDownloadListener(private val folderPath: String, private val key: String, private val provider: SpiderProvider,
                            private val fileName: String) :
    DownloadUtils.DownloadListener2 {
    override fun onDownloadStart() {

    }

    override fun onProgress(progress: Int) {


    }

    override fun onDownloadSuccess(filePath: String?) {
        try {
            val folder = File(folderPath)
            // mkdirs also returns false when the folder already exists, and then createNewFile
            // finds the path taken and creates nothing.
            if (!folder.mkdirs()) {
                folder.createNewFile()
            }
            Logger.d("EmailCrawlUILoginTask", "CacheConfig folderPath = $folderPath")
            Logger.d("EmailCrawlUILoginTask", "CacheConfig folder IsExists = " + File(folderPath).exists())
            val file = File(filePath)
            FileUtils.unzip(file, folderPath)
            // Records the downloaded CacheVersion under key, e.g. {"version":"3"}.
            // SpiderProvidersCallback later reads this value with Integer.parseInt.
            val providerCacheConfig: MutableMap<String, String> = LinkedHashMap()
            providerCacheConfig[key] = provider.CacheVersion.toString()
            val jsonString = JsonWrapper.toJson(providerCacheConfig)
            val writeFile = File(folderPath, fileName)
            CrawlCacheFiles.writeFile(writeFile, jsonString)
        } catch (e: Exception) {
            Logger.d("main", " Exception = " + e.message)
        }
    }
}
