/*
 * Runs a background thread that uploads stored app log sessions and crash reports to a log server,
 * and installs a process-wide crash handler. Other code hands work to the thread through the
 * shared batchQueue: SessionBatchItem entries become session payloads built by AppLogDatabase, and
 * BatchSessionItem entries walk back through older sessions. Between queue items, run() batches
 * events of the current foreground session on a timer and resends stored rows one by one using the
 * nextSessionId cursor. Every send goes through sendPayload, whose responses refresh
 * serverTimeInfo, the two blacklist maps and the retry interval. The thread blocks on batchQueue's
 * monitor when idle and exits once stopFlag is set.
 */
package com.ss.android.common.applog;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import com.bytedance.common.utility.HttpClientProvider;
import com.bytedance.common.utility.HttpStatusException;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils2;
import com.bytedance.common.utility.StringUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import storage.CacheDirs;
import util.IoUtils;

class LogReaper extends Thread {
    /**
     * Application context and the previously installed default handler, both set by install();
     * defaultCrashHandler stays null when the crash handler was already the default.
     */
    static Context appContext;
    static Thread.UncaughtExceptionHandler defaultCrashHandler;
    private static final FilenameFilter nativeCrashFilter = new NativeCrashFileFilter();
    static final FilenameFilter crashLogFilter = new CrashFileFilter();
    static final Thread.UncaughtExceptionHandler uncaughtCrashHandler = new CrashHandler();
    /**
     * Cursor into stored session rows: zero or positive means the scan continues from that id,
     * negative means scanning is paused until retryIntervalMs has passed since lastCheckTime.
     */
    private long nextSessionId;
    private long lastCheckTime;
    /**
     * 120000 ms normally, raised to 900000 ms when the server answers HTTP 509 with retry limiting
     * on; while it is 900000, new session batches are stored but not posted.
     */
    private long retryIntervalMs;
    /**
     * Time of the last session batch, which run() compares against batchIntervalMs to decide when
     * to batch the foreground session again.
     */
    private long lastBatchTime;
    /**
     * Atomic because setBatchInterval can be called from other threads; values below 20000 ms turn
     * timed batching off in run().
     */
    private AtomicLong batchIntervalMs;
    private int launchCount;
    private final Context hostContext;
    private final JSONObject header;
    private final LinkedList<BatchItem> batchQueue;
    private final AtomicBoolean stopFlag;
    private final AppLogCore.SessionParams sessionParams;
    /**
     * Filled from the "v1" and "v3" arrays of a server response's "blacklist" object, keyed by
     * entry with the value "black"; both are cleared when a response with retry limiting on
     * carries no blacklist.
     */
    private final ConcurrentHashMap<String, String> blacklistV1;
    private final ConcurrentHashMap<String, String> blacklistV3;
    /**
     * Volatile because sendPayload writes it on this thread while setServerTime may be called from
     * another; it is passed to the database with every header update.
     */
    private volatile JSONObject serverTimeInfo;
    private SessionRecord lastSession;
    /**
     * Name of the first file (in descending order) seen by the previous crash scan, so a later
     * scan stops once it reaches files already handled.
     */
    private String lastCrashFileName;
    private String lastNativeCrashFileName;

    /**
     * The queue, stop flag and blacklist maps are shared with the caller, which keeps feeding and
     * reading them; the last map argument is stored as blacklistV3 and filled from the response's
     * "v3" array.
     */
    LogReaper(final Context context, final JSONObject jsonObject, final LinkedList<BatchItem> list, final AtomicBoolean stopFlag, final AppLogCore.SessionParams sessionParams, final SessionRecord lastSession, final ConcurrentHashMap<String, String> blacklistV1, final ConcurrentHashMap<String, String> blacklistV2) {
        super("LogReaper");
        this.nextSessionId = 0L;
        this.lastCheckTime = 0L;
        this.lastBatchTime = 0L;
        this.batchIntervalMs = new AtomicLong();
        this.launchCount = 0;
        this.serverTimeInfo = null;
        this.retryIntervalMs = 120000L;
        this.lastCrashFileName = null;
        this.lastNativeCrashFileName = null;
        this.hostContext = context;
        this.header = jsonObject;
        this.batchQueue = list;
        this.stopFlag = stopFlag;
        this.sessionParams = sessionParams;
        this.lastSession = lastSession;
        this.blacklistV1 = blacklistV1;
        this.blacklistV3 = blacklistV2;
    }

    /**
     * Stamps the payload's "header" object with the current time in milliseconds, as a string,
     * just before posting; if the text is not JSON or has no header object, it is returned
     * unchanged.
     */
    private String injectLocalTime(final String s) {
        try {
            final JSONObject jsonObject = new JSONObject(s);
            final JSONObject optJSONObject = jsonObject.optJSONObject("header");
            if (optJSONObject != null) {
                optJSONObject.put("local_time_ms", (Object)String.valueOf(System.currentTimeMillis()));
                return jsonObject.toString();
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        return s;
    }

    /**
     * Synchronized with updateHeader and insertCrashLog so the shared header is not changed
     * mid-build. A SessionBatchItem is sent, then its lastSession is remembered and lastBatchTime
     * reset so the timed batch in run() waits a full interval; a BatchSessionItem continues the
     * backward session walk; any other item type is ignored.
     */
    private synchronized void processBatchItem(final BatchItem batchItem) {
        if (batchItem == null) {
            return;
        }
        if (!(batchItem instanceof SessionBatchItem)) {
            if (batchItem instanceof BatchSessionItem) {
                this.batchSession(((BatchSessionItem)batchItem).id);
            }
            return;
        }
        final SessionBatchItem sessionBatchItem = (SessionBatchItem)batchItem;
        this.sendSessions(sessionBatchItem.record, sessionBatchItem.lastSession, sessionBatchItem.launch, sessionBatchItem.time);
        this.lastSession = sessionBatchItem.lastSession;
        this.lastBatchTime = System.currentTimeMillis();
    }

    /**
     * Comparing with our own handler keeps a repeated install from recording the crash handler as
     * the previous handler.
     */
    static void install(final Context appContext) {
        if (appContext == null) {
            return;
        }
        LogReaper.appContext = appContext.getApplicationContext();
        LogReaper.defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (LogReaper.defaultCrashHandler == LogReaper.uncaughtCrashHandler) {
            LogReaper.defaultCrashHandler = null;
        }
        else {
            Thread.setDefaultUncaughtExceptionHandler(LogReaper.uncaughtCrashHandler);
        }
    }

    /**
     * Queue-driven sends always allow requeueing, so a session larger than one batch is drained
     * over several queue items.
     */
    private void sendSessions(final SessionRecord sessionRecord, final SessionRecord sessionRecord2, final boolean b, final long n) {
        this.sendSessionData(sessionRecord, sessionRecord2, b, n, true);
    }

    /**
     * Builds one batch for a session through the database and posts it, or, with no record, posts
     * a bare launch event for lastSession. Header info is refreshed first, and its failures are
     * ignored so sending still proceeds.
     */
    private void sendSessionData(final SessionRecord record, final SessionRecord lastSession, final boolean launch, final long time, final boolean requeue) {
        final AppLogDatabase database = AppLogDatabase.getInstance(this.hostContext);
        try {
            database.updateHeaderInfo(this.header, this.serverTimeInfo);
        }
        catch (Throwable t) {}
        if (record == null && lastSession == null) {
            return;
        }
        if (record != null) {
            // maxIds is an in/out slot: it carries the starting event id (time when launch is
            // true, else 0) and buildSessionBatch writes back the last id it packed. For example,
            // a start of 100 returned as 150 means events past 150 still wait, so another batch
            // starting at 150 is queued.
            final long[] maxIds = new long[1];
            boolean sent = false;
            if (launch) {
                maxIds[0] = time;
            }
            else {
                maxIds[0] = 0L;
            }
            final AppLogCore.SessionParams params = this.sessionParams;
            final String[] payloads = new String[1];
            final long logId = database.buildSessionBatch(record, lastSession, this.header, launch, maxIds, payloads, params, requeue, this.serverTimeInfo);
            // A positive logId means the batch was stored as a row, so even when it is not posted
            // here the cursor scan can resend it later.
            if (logId > 0L) {
                final String payload = payloads[0];
                // more events remain for this session: queue another batch starting after the last packed id
                if (maxIds[0] > time && requeue) {
                    final SessionBatchItem sessionBatchItem = new SessionBatchItem();
                    sessionBatchItem.record = record;
                    sessionBatchItem.launch = true;
                    sessionBatchItem.time = maxIds[0];
                    synchronized (this.batchQueue) {
                        this.batchQueue.add(sessionBatchItem);
                    }
                }
                if (NetworkUtils2.isNetworkAvailable(this.hostContext)) {
                    try {
                        Logger.d("AppLog", "begin to send batch logs");
                        // While the server is throttling (509 seen), the stored row is left
                        // untouched and nothing is posted.
                        if (AppLogCore.isRetryEnabled() && this.retryIntervalMs == 900000L) {
                            return;
                        }
                        sent = this.sendPayload(AppLogCore.getLogUrl(), payload, true);
                        // A launch counts as sent only when the header already has a device_id;
                        // otherwise it is sent again with a later batch.
                        if (sent && lastSession != null && this.hasDeviceId()) {
                            lastSession.launchSent = true;
                            database.markLaunchSent(lastSession.id);
                        }
                    }
                    catch (Throwable t) {
                        Logger.d("AppLog", "send session exception: " + t);
                    }
                    database.updateSessionStatus(logId, sent);
                    // A failed post while scanning is paused points the cursor at this row, so the
                    // next scan starts from it.
                    if (!sent && this.nextSessionId < 0L) {
                        this.nextSessionId = logId;
                    }
                }
            }
        }
        else if (lastSession != null && NetworkUtils2.isNetworkAvailable(this.hostContext) && this.launchCount > 0 && !lastSession.background) {
            try {
                // Without a device_id the server cannot attribute the launch, so nothing is sent.
                if (!this.hasDeviceId()) {
                    return;
                }
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("magic_tag", "ss_app_log");
                jsonObject.put("header", this.header);
                final JSONArray launchArray = new JSONArray();
                final JSONObject launchItem = new JSONObject();
                launchItem.put("datetime", AppLogCore.formatDateTime(lastSession.startTime));
                launchItem.put("session_id", lastSession.sessionId);
                if (lastSession.background) {
                    launchItem.put("is_background", true);
                }
                launchArray.put(launchItem);
                jsonObject.put("launch", launchArray);
                this.sendPayload(AppLogCore.getLogUrl(), jsonObject.toString(), true);
            }
            catch (Throwable t) {
                Logger.d("AppLog", "send launch exception: " + t);
            }
        }
    }

    /**
     * Posts body s2 to url s and returns true only when the reply is JSON with magic_tag
     * "ss_app_log" and message "success". b selects the signed route, used only with a non-empty
     * url, a host context and secure sending enabled; a RuntimeException from signing falls back
     * to the plain post. The signing route gets a copy of the bytes, leaving the original array
     * for the fallback.
     */
    private boolean sendPayload(final String s, final String s2, boolean b) throws Throwable {
        try {
            final String injectLocalTime = this.injectLocalTime(s2);
            if (Logger.isLoggable()) {
                Logger.d("AppLog", "app_log: " + injectLocalTime);
            }
            final byte[] bytes = injectLocalTime.getBytes("UTF-8");
            final byte[] clone = bytes.clone();
            String post;
            if (StringUtils2.isEmpty(s) || !b || this.hostContext == null || !AppLogCore.isSecureSendEnabled()) {
                post = HttpClientProvider.getClient().post(s, bytes, true, "application/json; charset=utf-8", false);
            }
            else {
                try {
                    post = InvoiceCrawlTask.signAndPost(s, clone, this.hostContext, false);
                }
                catch (RuntimeException ex) {
                    post = HttpClientProvider.getClient().post(s, bytes, true, "application/json; charset=utf-8", false);
                }
            }
            // An empty or missing reply counts as failure without touching the retry interval.
            if (post == null || post.length() == 0) {
                return false;
            }
            if (Logger.isLoggable()) {
                Logger.i("AppLog", "app_log response: " + post);
            }
            final JSONObject jsonObject = new JSONObject(post);
            if ("ss_app_log".equals(jsonObject.optString("magic_tag")) && "success".equals(jsonObject.optString("message"))) {
                b = true;
            }
            else {
                b = false;
            }
            if (b) {
                try {
                    // Pairs the server's time with local time in seconds, both as read at the
                    // moment of the reply; for example server_time 1000 and local 990 record a 10
                    // second offset for later headers.
                    final long optLong = jsonObject.optLong("server_time");
                    if (optLong > 0L) {
                        final JSONObject serverTimeInfo = new JSONObject();
                        serverTimeInfo.put("server_time", optLong);
                        serverTimeInfo.put("local_time", System.currentTimeMillis() / 1000L);
                        this.serverTimeInfo = serverTimeInfo;
                    }
                }
                catch (Exception ex2) {}
            }
            try {
                // Blacklist entries are only added from a response, never removed one by one; the
                // maps are emptied only when a response has no "blacklist" object at all. Parsing
                // errors here are swallowed so they cannot change the send result.
                if (AppLogCore.isRetryEnabled()) {
                    if (jsonObject.optJSONObject("blacklist") != null) {
                        Logger.d("AppLog", jsonObject.optJSONObject("blacklist").toString());
                        final JSONArray optJSONArray = jsonObject.optJSONObject("blacklist").optJSONArray("v1");
                        if (optJSONArray != null && optJSONArray.length() > 0) {
                            int i = 0;
                            final int length = optJSONArray.length();
                            while (i < length) {
                                final String string = optJSONArray.getString(i);
                                if (!StringUtils2.isEmpty(string)) {
                                    this.blacklistV1.put(string, "black");
                                }
                                ++i;
                            }
                        }
                        final JSONArray optJSONArray2 = jsonObject.optJSONObject("blacklist").optJSONArray("v3");
                        if (optJSONArray2 != null && optJSONArray2.length() > 0) {
                            int j = 0;
                            final int length2 = optJSONArray2.length();
                            while (j < length2) {
                                final String string2 = optJSONArray2.getString(j);
                                if (!StringUtils2.isEmpty(string2)) {
                                    this.blacklistV3.put(string2, "black");
                                }
                                ++j;
                            }
                        }
                    }
                    else {
                        Logger.d("AppLog", "black list is empty");
                        if (!this.blacklistV1.isEmpty()) {
                            this.blacklistV1.clear();
                        }
                        if (!this.blacklistV3.isEmpty()) {
                            this.blacklistV3.clear();
                        }
                    }
                }
            }
            catch (Throwable t) {}
            // Any reply that parsed as JSON, successful or not, ends throttling.
            this.retryIntervalMs = 120000L;
            return b;
        }
        catch (Throwable t2) {
            b = false;
            if (AppLogCore.isRetryEnabled()) {
                if (!(t2 instanceof HttpStatusException)) {
                    b = false;
                }
                else if (((HttpStatusException)t2).getStatusCode() == 509) {
                    b = true;
                }
                else {
                    b = false;
                }
            }
            if (b) {
                Logger.d("AppLog", "server return 509");
                this.retryIntervalMs = 900000L;
            }
            throw t2;
        }
    }

    /**
     * Sends the session the database picks below id n, then queues a BatchSessionItem with that
     * session's id, so each queue item steps further down until findBatchSession returns null. n
     * of zero or less ends the walk.
     */
    private void batchSession(final long n) {
        if (n <= 0L) {
            return;
        }
        Logger.d("AppLog", "try to batch session  id < " + n);
        final SessionRecord batchSession = AppLogDatabase.getInstance(this.hostContext).findBatchSession(n);
        if (batchSession != null) {
            this.sendSessions(batchSession, null, false, 0L);
            final BatchSessionItem batchSessionItem = new BatchSessionItem();
            batchSessionItem.id = batchSession.id;
            synchronized (this.batchQueue) {
                this.batchQueue.add(batchSessionItem);
            }
        }
    }

    private void clearOldSessions() {
        AppLogDatabase.getInstance(this.hostContext).removeOldSessions();
    }

    /**
     * True when the header has a non-empty device_id; any error reading it counts as false.
     */
    private boolean hasDeviceId() {
        boolean b = false;
        try {
            if (!StringUtils2.isEmpty(this.header.optString("device_id", ""))) {
                b = true;
            }
            return b;
        }
        catch (Throwable t) {
            return false;
        }
    }

    /**
     * Turns crash files from the "ss_crash_logs" cache folder into stored crash rows. Files are
     * sorted by path in descending order and the first name is remembered for the next scan; at
     * most the first five are read, each as one JSON line and only if smaller than 16384 bytes.
     * Every listed file is deleted, read or not; for example with seven files and last scan's name
     * at position three, only the first two are read and all seven removed.
     */
    private void reportCrashLogs() {
        BufferedReader bufferedReader = null;
        try {
            final File[] listFiles = new File(CacheDirs.getCacheDir(this.hostContext), "ss_crash_logs").listFiles(LogReaper.crashLogFilter);
            if (listFiles == null || listFiles.length <= 0) {
                return;
            }
            Arrays.sort(listFiles, Collections.reverseOrder());
            final String lastCrashFileName = this.lastCrashFileName;
            this.lastCrashFileName = listFiles[0].getName();
            final int length = listFiles.length;
            boolean skip = false;
            for (int n = 0; n < length; n++) {
                final File file = listFiles[n];
                // from the sixth file on, or once the file seen last time is reached, files are only deleted
                if (n >= 5 || lastCrashFileName != null && lastCrashFileName.equals(file.getName())) {
                    // skip is never reset, so every file after the cut-off is only deleted.
                    skip = true;
                }
                if (!skip && file.length() < 16384L) {
                    try {
                        bufferedReader = new BufferedReader(new FileReader(file));
                        final String line = bufferedReader.readLine();
                        bufferedReader.close();
                        bufferedReader = null;
                        try {
                            final JSONObject json = new JSONObject(line);
                            this.insertCrashLog(json);
                        }
                        catch (Exception ex) {}
                    }
                    catch (Exception ex) {}
                }
                try {
                    file.delete();
                }
                catch (Exception ex2) {}
            }
        }
        catch (Exception ex) {}
        finally {
            IoUtils.closeQuietly(bufferedReader);
        }
    }

    /**
     * One step of the stored-row scan. Crash files are processed first, even offline. Returns
     * false when offline, paused or out of rows, which lets run() go to sleep; returns true after
     * handling a row, whatever the send result.
     */
    private boolean sendNextSession() {
        boolean b = true;
        this.reportCrashLogs();
        this.reportNativeCrashes();
        if (!NetworkUtils2.isNetworkAvailable(this.hostContext)) {
            b = false;
        }
        else {
            // The pause is lifted only after retryIntervalMs, and old sessions are pruned when it
            // is.
            if (this.nextSessionId < 0L && System.currentTimeMillis() - this.lastCheckTime > this.retryIntervalMs) {
                this.nextSessionId = 0L;
                this.clearOldSessions();
                this.lastCheckTime = System.currentTimeMillis();
            }
            if (this.nextSessionId < 0L) {
                return false;
            }
            final AppLogDatabase instance = AppLogDatabase.getInstance(this.hostContext);
            // No row at or after the cursor pauses the scan until the next retry window.
            final SessionRow session = instance.findSession(this.nextSessionId);
            if (session == null) {
                this.nextSessionId = -1L;
                return false;
            }
            // The cursor jumps to the found row's id, or moves one past it when it already points
            // there.
            if (this.nextSessionId < session.id) {
                this.nextSessionId = session.id;
            }
            else {
                ++this.nextSessionId;
            }
            if (session.data != null && session.data.length() != 0) {
                boolean b2 = true;
                try {
                    // Type 0 rows go to the log url with signing allowed, type 1 rows to the
                    // session url unsigned; rows of any other type are marked with true without a
                    // request.
                    if (session.type == 0) {
                        b2 = this.sendPayload(AppLogCore.getLogUrl(), session.data, true);
                    }
                    else if (session.type == 1) {
                        b2 = this.sendPayload(AppLogCore.getSessionUrl(), session.data, false);
                    }
                }
                catch (Throwable t) {
                    Logger.d("AppLog", "send session exception: " + t);
                    b2 = false;
                }
                instance.updateSessionStatus(session.id, b2);
            }
        }
        return b;
    }

    /**
     * Same selection and deletion rules as reportCrashLogs, applied to the "ss_native_crash_logs"
     * folder. A file whose first line is not a number fails parsing and is deleted without a row
     * being stored.
     */
    private void reportNativeCrashes() {
        BufferedReader reader = null;
        try {
            final File[] listFiles = new File(CacheDirs.getCacheDir(this.hostContext), "ss_native_crash_logs").listFiles(LogReaper.nativeCrashFilter);
            if (listFiles == null || listFiles.length <= 0) {
                return;
            }
            Arrays.sort(listFiles, Collections.reverseOrder());
            final String lastNativeCrashFileName = this.lastNativeCrashFileName;
            this.lastNativeCrashFileName = listFiles[0].getName();
            final int length = listFiles.length;
            boolean skip = false;
            for (int n = 0; n < length; n++) {
                final File file = listFiles[n];
                if (n >= 5 || lastNativeCrashFileName != null && lastNativeCrashFileName.equals(file.getName())) {
                    skip = true;
                }
                final StringBuffer sb = new StringBuffer();
                if (!skip && file.length() < 16384L) {
                    try {
                        reader = new BufferedReader(new FileReader(file));
                        // line 1: crash time, line 2: process name, the rest: crash data
                        long crashTime = 0L;
                        int lineIndex = 0;
                        String processName = null;
                        while (true) {
                            final String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            if (lineIndex == 0) {
                                crashTime = Long.parseLong(line);
                            }
                            else if (lineIndex == 1) {
                                processName = line;
                            }
                            else {
                                sb.append(line + "\n");
                            }
                            ++lineIndex;
                        }
                        reader.close();
                        reader = null;
                        final JSONObject jsonObject = new JSONObject();
                        // The process name is omitted when it starts with "no_process_name", and
                        // crash_time only when positive; a ":" in the name marks a secondary
                        // Android process, reported as remote_process 1.
                        jsonObject.put("data", (Object)sb.toString().trim());
                        jsonObject.put("is_native_crash", 1);
                        if (!processName.startsWith("no_process_name")) {
                            jsonObject.put("process_name", (Object)processName);
                        }
                        if (crashTime > 0L) {
                            jsonObject.put("crash_time", crashTime);
                        }
                        if (processName.contains(":")) {
                            jsonObject.put("remote_process", 1);
                        }
                        else {
                            jsonObject.put("remote_process", 0);
                        }
                        this.insertCrashLog(jsonObject);
                        reader = null;
                    }
                    catch (Exception ex) {
                        IoUtils.closeQuietly(reader);
                        reader = null;
                    }
                }
                try {
                    file.delete();
                }
                catch (Exception ex) {}
            }
        }
        catch (Throwable t) {
            Logger.e("AppLog", "parse native crash log exceptin: " + t);
        }
        finally {
            IoUtils.closeQuietly(reader);
        }
    }

    void setServerTime(final JSONObject serverTimeInfo) {
        this.serverTimeInfo = serverTimeInfo;
    }

    /**
     * Only checked for being above zero, which gates the launch-only send.
     */
    void setLaunchCount(final int launchCount) {
        this.launchCount = launchCount;
    }

    /**
     * Takes effect on the next pass of run(); values under 20000 ms disable timed batching.
     */
    void setBatchInterval(final long n) {
        this.batchIntervalMs.set(n);
    }

    /**
     * Copies only the keys in AppLogCore.headerKeys; a key missing from the source makes opt
     * return null, and org.json's put with null removes that key from the header.
     */
    synchronized void updateHeader(final JSONObject jsonObject) {
        try {
            for (final String s : AppLogCore.headerKeys) {
                this.header.put(s, jsonObject.opt(s));
            }
        }
        catch (Exception ex) {
            Logger.e("AppLog", "updateHeader exception: " + ex);
        }
    }

    /**
     * Null or empty objects are ignored. The given object is changed in place: it gains magic_tag
     * and the current header before being stored as a log row.
     */
    synchronized void insertCrashLog(final JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.length() != 0) {
            try {
                final AppLogDatabase database = AppLogDatabase.getInstance(this.hostContext);
                jsonObject.put("magic_tag", "ss_app_log");
                jsonObject.put("header", this.header);
                final String data = jsonObject.toString();
                if (Logger.isLoggable()) {
                    Logger.d("AppLog", "insert crash log data: " + data);
                }
                final long id = database.insertLog(data);
                if (Logger.isLoggable()) {
                    Logger.d("AppLog", "insert crash log id: " + id);
                }
            }
            catch (Exception ex) {
                Logger.e("AppLog", "insertCrashlog exception: " + ex);
            }
        }
    }

    /**
     * Clears old sessions once at start and sets both timers to now so the first timed batch waits
     * a full interval.
     */
    @Override
    public void run() {
        Logger.d("AppLog", "LogReaper start");
        this.clearOldSessions();
        this.lastCheckTime = System.currentTimeMillis();
        this.lastBatchTime = System.currentTimeMillis();
        BatchItem removeFirst = null;
    Label_Outer:
        while (true) {
            int n = 0;
            while (true) {
                // Items are taken under the queue lock but processed outside it, so producers can
                // keep adding while a batch is sent.
                if (removeFirst == null) {
                    synchronized (this.batchQueue) {
                        if (this.stopFlag.get()) {
                            break Label_Outer;
                        }
                        if (!this.batchQueue.isEmpty()) {
                            removeFirst = this.batchQueue.poll();
                        }
                    }
                }
                if (removeFirst != null) {
                    this.processBatchItem(removeFirst);
                    removeFirst = null;
                    continue;
                }
                // Timed batching needs an interval of at least 20000 ms and a foreground
                // lastSession with a positive id; otherwise, or when offline, interval becomes 0
                // and the later wait has no timeout.
                long interval = this.batchIntervalMs.get();
                if (interval < 20000L) {
                    interval = 0L;
                }
                final SessionRecord session = this.lastSession;
                final long activeSessionId = session != null && !session.background ? session.id : 0L;
                final long currentTimeMillis = System.currentTimeMillis();
                if (interval > 0L && activeSessionId > 0L) {
                    if (currentTimeMillis - this.lastBatchTime > interval) {
                        if (NetworkUtils2.isNetworkAvailable(this.hostContext)) {
                            this.lastBatchTime = currentTimeMillis;
                            Logger.i("AppLog", "batch event " + interval);
                            // Timed batches do not requeue; the next tick picks up remaining
                            // events.
                            this.sendSessionData(session, null, true, 0L, false);
                        }
                        else {
                            interval = 0L;
                        }
                    }
                }
                else {
                    interval = 0L;
                }
                if (this.sendNextSession()) {
                    // with retry limiting on, pause sending after a few rounds in a row
                    if (!AppLogCore.isRetryEnabled() || ++n <= 4) {
                        continue;
                    }
                    // n counts rounds since the last sleep: with retry limiting on, rounds 1 to 4
                    // continue at once and the fifth pauses the cursor and falls through to the
                    // wait.
                    this.nextSessionId = -1L;
                }
                // The empty check and wait happen under one lock, so an item added before the wait
                // is taken here instead of being missed; interruptions are ignored and only
                // stopFlag ends the thread.
                synchronized (this.batchQueue) {
                    if (this.batchQueue.isEmpty()) {
                        try {
                            if (interval > 0L) {
                                Logger.i("AppLog", "wait for batch event " + interval);
                                this.batchQueue.wait(interval);
                            }
                            else {
                                this.batchQueue.wait();
                            }
                        }
                        catch (InterruptedException ex) {}
                        if (this.stopFlag.get()) {
                            break Label_Outer;
                        }
                    }
                    else {
                        removeFirst = this.batchQueue.poll();
                    }
                    // Leaving the inner loop resets the round counter n in the outer loop.
                    break;
                }
            }
        }
        Logger.d("AppLog", "LogReaper quit");
    }
}
