/*
 * Global tuning values for zoom steps, tile size, a worker pool and scale limits, held in public
 * static mutable fields that any code can read or change at runtime.
 */
package util;

//视图的配置常量
public class ViewConfig {
    public static float zoomFactor = 0.3f; //每次放大的倍数
    public static float tileSize = (float) 256; //块的大小
    public static boolean enabled = false;
    public static int zoomLevels = 7;     // 缩放层次

    //线程池设定
    public static class Pool {
        public static int threadCount = 6;  //最多分配的线程数量
        public static int maxSize = 120;//设置缓存池的最多数量
    }

    //缩放的最小和最大倍数
    public static class Limits {
        public static float minScale = 1; //最小缩放倍数
        public static float maxScale = 10; //最大缩放倍数
    }
}
