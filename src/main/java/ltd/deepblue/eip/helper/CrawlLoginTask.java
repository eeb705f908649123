package ltd.deepblue.eip.helper;

import java.util.HashMap;
import java.util.Map;

import ltd.crawl.TaskManager;
import ltd.crawl.util.MemoryCookieJar;
import ltd.deepblue.eip.http.model.web.JavaScriptCrawlBean;
import ltd.deepblue.eip.utils.GsonUtils;

import model.TaskConfig;

/**
 * One platform login queued in CrawlLoginTaskManager: start() hands the platform's task script,
 * with the saved account, password, parameters and cookies, to TaskManager, and leaves the login
 * queue so the next login can start. auto: a background refresh (TaskConfig.enabled, the task's
 * notifyEnabled); manual: started from one platform's own button.
 */
public abstract class CrawlLoginTask {
    protected final boolean auto;
    protected final boolean manual;
    private boolean autoStart;
    private volatile boolean cancelled;
    private boolean started;

    protected CrawlLoginTask(boolean auto, boolean manual) {
        this.auto = auto;
        this.manual = manual;
    }

    public abstract String getPlatform();

    public abstract String getCode();

    /** The account the task crawls; with the platform it names the task in TaskManager. */
    public abstract String getAccount();

    protected abstract String getPassword();

    protected abstract String getCrawlConfig();

    /** Saved JSON of a JavaScriptCrawlBean (the login page's parameters), or null. */
    protected abstract String getOtherParam();

    /** Saved cookies (JSON of StringCookie), or null. */
    protected abstract String getCookies();

    public boolean isManual() {
        return manual;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public synchronized void start() {
        if (!cancelled) {
            started = true;
            TaskConfig config = new TaskConfig();
            config.name = getCrawlConfig();
            config.title = getPlatform();
            config.source = getAccount();
            config.params = buildParams();
            MemoryCookieJar cookies = new MemoryCookieJar();
            if (getCookies() != null)
                cookies.loadCookies(getCookies());
            config.owner = cookies;
            // A round started by the user crawls the last days the member settings ask for.
            config.timeout = auto ? TaskConfig.Kind.FIRST : TaskConfig.Kind.SECOND;
            config.enabled = auto;
            config.path = getCode();
            TaskManager.getInstance().startTask(config);
        }
        CrawlLoginTaskManager.getInstance().removeTask(this);
    }

    protected Map<String, Object> buildParams() {
        JavaScriptCrawlBean bean = null;
        if (getOtherParam() != null)
            bean = GsonUtils.fromJson(getOtherParam(), JavaScriptCrawlBean.class);
        Map<String, Object> params = new HashMap<>();
        if (bean != null && bean.otherParam != null)
            params.putAll(bean.otherParam);
        else
            params.putAll(JavaScriptCrawlBean.getMap());
        params.put("account", getAccount());
        params.put("password", getPassword());
        return params;
    }

    /**
     * A task not started yet will not start; a started one is cancelled in TaskManager.
     */
    public synchronized void cancel(boolean interrupt) {
        cancelled = true;
        if (started)
            TaskManager.getInstance().cancelTask(getPlatform(), getAccount());
    }
}
