/*
 * Supplies package names by asking CrawlTaskManager.queryPackageNames and keeping the result in a
 * static array shared by every instance, so later calls on any instance reuse it.
 */
package com.ss.android.common.device.cache;

import android.content.Context;

import crawl.CrawlTaskManager;

public class PackageNameCache  implements PackageNameSource{

    private final Context appContext;
    // 所有实例共用的结果缓存，为空时重新获取
    private static String[] cachedNames;

    PackageNameCache(Context appContext){
        this.appContext = appContext.getApplicationContext();
    }
    @Override
    public String[] getPackageNames(){
        // An empty cached array does not count as a hit, so an empty result is queried again on
        // the next call.
        if(cachedNames != null && cachedNames.length > 0){
            return cachedNames;
        }
        try {
            cachedNames = CrawlTaskManager.queryPackageNames(appContext);
            if (cachedNames ==null){
                cachedNames=new String[]{};
            }
            return cachedNames;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when the query throws; the static cache keeps its earlier value.
        return null;
    }
}
