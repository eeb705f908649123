/*
 * Stores the spider provider list in the user session and keeps a per-provider cache folder under
 * the cache config path for each provider that has a CacheConfig URL. When the folder is missing,
 * the archive is downloaded with CacheDownloadListener, which unzips it and writes version.json.
 * When the folder's version.json holds a version lower than CacheVersion, the folder is deleted
 * and the archive is downloaded again with CacheDownloadNoVersionListener. A folder with an equal
 * or higher version, or one without version.json, is left alone. isWithinBase keeps folders built
 * from provider Code inside the cache path.
 */
package ltd.deepblue.eip.ui.activity

import android.text.TextUtils

import java.io.File

import logging.Logger
import ltd.crawl.util.CrawlCacheFiles
import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.http.response.spider.GetSpiderProvidersResponse
import ltd.deepblue.eip.utils.AttachmentHelper
import ltd.deepblue.eip.utils.DownloadUtils
import ltd.deepblue.eip.utils.GsonUtils
import ltd.deepblue.eip.utils.user.UserSession

/***获取 网页结构配置文件 */
internal class SpiderProvidersCallback : ResponseCallback<GetSpiderProvidersResponse>() {
    override fun onSuccess(response: GetSpiderProvidersResponse) {
        val data = response.data
        UserSession.getInstance().setSpiderProviders(data)
        for (c in data.indices) {
             val provider = data[c]
            //下载并按照版本更新，版本相同无动作
            if (!TextUtils.isEmpty(provider.CacheConfig)) {
                // Takes the text after the last '/', so "a/b/c.zip" gives "c.zip"; with no slash,
                // lastIndexOf returns -1 and the whole string is kept.
                val fileName = provider.CacheConfig.substring(provider.CacheConfig.lastIndexOf("/") + 1)
                val folderPath = DownloadUtils.getCacheConfigPath() + provider.Code
                if (!isWithinBase(DownloadUtils.getCacheConfigPath(), folderPath)) {
                    Logger.d("EmailCrawlUILoginTask", "CacheConfig folder outside cache path, skipped")
                    continue
                }
                val folder = File(folderPath)
                Logger.d("EmailCrawlUILoginTask", "CacheConfig folder Path = " + folder.absolutePath)
                Logger.d("EmailCrawlUILoginTask", "CacheConfig folder IsExists = " + folder.exists())
                if (!AttachmentHelper.isFileExists(folderPath)) {
                    val downloadUtils = DownloadUtils.getInstance()
                    downloadUtils.download(provider.CacheConfig, DownloadUtils.getDownloadPath(), fileName,
                        CacheDownloadListener(folderPath, "version",
                            provider, "version.json"))
                    continue
                }
                val versionFile = File(folderPath + File.separator + "version.json")
                if (versionFile.exists()) {
                    val text = CrawlCacheFiles.readFile(versionFile)
                    val map = GsonUtils.getGson().fromJson<Map<String, String>>(text, SpiderProviderMapTypeToken().type)
                    // The file is expected to hold {"version":"<number>"} in the form
                    // CacheDownloadListener writes it.
                    val version = Integer.parseInt(map.getValue("version"))
                    if (version < provider.CacheVersion) {
                        // Removes the folder together with the files it holds.
                        folder.deleteRecursively()
                        DownloadUtils.getInstance()
                            .download(provider.CacheConfig, DownloadUtils.getDownloadPath(), fileName,
                                CacheDownloadNoVersionListener(folderPath, "version",
                                    provider, "version.json"))
                    }
                }
            }
        }
    }

    /**
     * Compares canonical paths and requires a separator after the base, so base /c/cfg accepts
     * /c/cfg/x but rejects /c/cfg2. If resolving either path throws, the result is false and the
     * provider is skipped.
     */
    private fun isWithinBase(basePath: String, path: String): Boolean {
        return try {
            val base = File(basePath).canonicalFile.path
            val target = File(path).canonicalFile.path
            target == base || target.startsWith(base + File.separator)
        } catch (e: Exception) {
            false
        }
    }
}
