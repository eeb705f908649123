/*
 * Implements every AnalyticsListener hook with an empty body, so it can be installed where no
 * analytics are wanted and callers need not check for a missing listener. Subclasses can override
 * only the hooks they need. Its parameters are named status rather than url; Java ignores
 * parameter names when matching overrides, so this has no effect on behaviour.
 */
package player.listener;

/**
 * 默认空的分析监听器.
 */
public class NoOpAnalyticsListener implements AnalyticsListener {

    /**
     * Ignores the status and the extra arguments; nothing is stored or returned, so repeated calls
     * have no effect.
     */
    @Override
    public void logEvent01(String status, Object... objects) {
    }

    @Override
    public void logEvent02(String status, Object... objects) {
    }

    @Override
    public void logEvent03(String status, Object... objects) {
    }

    @Override
    public void logEvent04(String status, Object... objects) {
    }

    @Override
    public void logEvent05(String status, Object... objects) {
    }

    @Override
    public void logEvent06(String status, Object... objects) {
    }

    @Override
    public void logEvent07(String status, Object... objects) {
    }

    @Override
    public void logEvent08(String status, Object... objects) {
    }

    @Override
    public void logEvent09(String status, Object... objects) {

    }

    @Override
    public void logEvent10(String status, Object... objects) {
    }

    @Override
    public void logEvent11(String status, Object... objects) {
    }

    @Override
    public void logEvent12(String status, Object... objects) {
    }

    @Override
    public void logEvent13(String status, Object... objects) {
    }

    @Override
    public void logEvent14(String status, Object... objects) {
    }

    @Override
    public void logEvent15(String status, Object... objects) {
    }

    @Override
    public void logEvent16(String status, Object... objects) {
    }

    @Override
    public void logEvent17(String status, Object... objects) {
    }

    @Override
    public void logEvent18(String status, Object... objects) {
    }

    @Override
    public void logEvent19(String status, Object... objects) {
    }

    @Override
    public void logEvent20(String status, Object... objects) {
    }

    @Override
    public void logEvent21(String status, Object... objects) {
    }

    @Override
    public void logEvent22(String status, Object... objects) {
    }

    /**
     * Last of the twenty-three hooks, also empty, so an implementation of the interface is
     * complete.
     */
    @Override
    public void logEvent23(String status, Object... objects) {
    }
}
