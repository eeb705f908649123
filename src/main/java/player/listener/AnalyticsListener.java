/*
 * Contract of twenty-three numbered analytics hooks, each taking a url string plus any number of
 * extra values. Implementers must supply every hook, and NoOpAnalyticsListener provides an empty
 * implementation of all of them.
 */
package player.listener;

/**
 * 视频播放的统计分析监听器
 */
public interface AnalyticsListener {

    /**
     * Because the parameter is varargs, callers may pass no extra values, which gives an empty
     * array rather than null unless null is passed explicitly.
     */
    void logEvent01(String url, Object... objects);

    void logEvent02(String url, Object... objects);

    void logEvent03(String url, Object... objects);

    void logEvent04(String url, Object... objects);

    void logEvent05(String url, Object... objects);

    void logEvent06(String url, Object... objects);

    void logEvent07(String url, Object... objects);

    void logEvent08(String url, Object... objects);

    void logEvent09(String url, Object... objects);

    void logEvent10(String url, Object... objects);

    void logEvent11(String url, Object... objects);

    void logEvent12(String url, Object... objects);

    void logEvent13(String url, Object... objects);

    void logEvent14(String url, Object... objects);

    void logEvent15(String url, Object... objects);

    void logEvent16(String url, Object... objects);

    void logEvent17(String url, Object... objects);

    void logEvent18(String url, Object... objects);

    void logEvent19(String url, Object... objects);

    void logEvent20(String url, Object... objects);

    void logEvent21(String url, Object... objects);

    void logEvent22(String url, Object... objects);

    void logEvent23(String url, Object... objects);

}
