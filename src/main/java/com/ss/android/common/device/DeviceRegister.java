/*
 * Registers the device with a remote endpoint on a background thread, and keeps the returned
 * device id, install id and ssid in shared preferences, in an in-memory JSON header and in
 * DeviceParams. start2 builds the header and starts RegisterThread. Its loop restores saved
 * config, then waits on mWaitLock for a computed interval and calls registerDevice; wakeUp cuts a
 * wait short and stop ends the loop. registerDevice posts a copy of the header, and handleResponse
 * stores changed ids and notifies weakly held listeners. Static sLock state lets waitForRegister
 * block other threads until the first attempt ends.
 */
package com.ss.android.common.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.bytedance.common.utility.HttpClientProvider;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils2;
import com.bytedance.common.utility.StringUtils2;
import com.ss.android.common.applog.AppLogUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.nio.channels.FileLock;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.json.JSONTokener;

public class DeviceRegister {
    /**
     * Monitor for sRegistering; registerDevice calls notifyAll on it after every request, and
     * waitForRegister waits on it.
     */
    private static final Object sLock = new Object();
    /**
     * Set to TRUE only on the thread sending a request, so waitForRegister called on that same
     * thread returns at once instead of waiting for a notify that only this thread would send.
     */
    private static final ThreadLocal<Boolean> sInRegisterThread = new ThreadLocal<>();
    /**
     * Static extras merged into the request header's "custom" object on every request; always
     * accessed under its own monitor.
     */
    private static final Map<String, Object> sCustomParams = new HashMap<>();
    /**
     * Listeners are held weakly; cleared or null references are pruned during each notification
     * pass.
     */
    private static List<WeakReference<RegisterCallbacks.DeviceRegisterListener>> sListeners = new ArrayList<>();
    /**
     * Becomes true after the first registration attempt ends, or after a waitForRegister timeout;
     * from then on waitForRegister never waits.
     */
    private static volatile boolean sRegisterFinished;
    private static volatile boolean sRegistering;
    /**
     * When non-empty, overrides user_unique_id in every request header.
     */
    private static volatile String sUserUniqueId;
    private final Context mContext;
    /**
     * Filled by DeviceParams.fillHeader in start2 before the thread starts; handleResponse writes
     * new ids back into it.
     */
    private JSONObject mHeader;
    private String mInstallId;
    /**
     * Time of the last response that carried both ids; the loop measures the long refresh interval
     * from it.
     */
    private long mLastConfigTime;
    private int mLastConfigVersion;
    /**
     * Time of the last registerDevice attempt, used for the short retry interval.
     */
    private long mLastQueryTime;
    /**
     * Used only to tell the request sender whether the previous request was less than ten minutes
     * ago.
     */
    private long mLastRequestTime;
    private long mLastResumeTime;
    private String mOpenUdid;
    private String mClientUdid;
    private String mDeviceId;
    /**
     * Monitor the loop sleeps on; stop and wakeUp notify it.
     */
    private final Object mWaitLock = new Object();
    private RegisterThread mRegisterThread;
    private final SharedPreferences mPrefs;
    private String mSsid;
    /**
     * Set by stop; the loop checks it before and after every wait.
     */
    private boolean mStopped;

    /**
     * The single background loop for one DeviceRegister instance.
     */
    private class RegisterThread extends Thread {
        /**
         * Counts shouldRetryFast calls; the 30-second retry interval is possible only during the
         * first two loop passes.
         */
        int requestCount = 0;

        /**
         * Prevents registerDevice from running twice at once on this thread object, since
         * interruptRegister calls it from the caller's thread while the loop may also be calling
         * it.
         */
        private final AtomicBoolean mBusy = new AtomicBoolean(false);

        RegisterThread() {
            super("DeviceRegisterThread");
        }

        /**
         * Applies a parsed response. A response carrying both ids refreshes last_config_time; a
         * missing device id fires tt_fetch_did_error with the raw response. A changed id is
         * reported with old and new values only when an old value existed. Listeners are told of
         * success whenever this runs, even if the response had no ids.
         */
        private void handleResponse(JSONObject jSONObject) {
            if (jSONObject != null) {
                // The current config version is stored even when the response lacks ids, so the
                // loop drops back from the one-minute version-change interval.
                DeviceRegister.this.mLastConfigVersion = DeviceParams.getConfigVersion();
                SharedPreferences.Editor edit = DeviceRegister.this.mPrefs.edit();
                edit.putInt("last_config_version", DeviceRegister.this.mLastConfigVersion);
                // Captures the old install id before it may be overwritten, for the iid_change
                // event.
                String str = DeviceRegister.this.mInstallId;
                String deviceId = DeviceRegister.this.getDeviceId();
                // Records whether the device had no id before this response; passed to listeners
                // as their second argument.
                boolean isEmpty = StringUtils2.isEmpty(deviceId);
                String optString = jSONObject.optString("install_id", null);
                String optString2 = jSONObject.optString("device_id", null);
                String optString3 = jSONObject.optString("ssid", null);
                boolean isEmptyId = AppLogUtils.isEmptyId(optString2);
                boolean isEmptyId2 = AppLogUtils.isEmptyId(optString);
                // Only a response with both ids counts as a completed config; otherwise
                // mLastConfigTime stays put and the loop keeps polling on the short interval.
                if (!(isEmptyId || isEmptyId2)) {
                    DeviceRegister.this.mLastConfigTime = System.currentTimeMillis();
                    edit.putLong("last_config_time", DeviceRegister.this.mLastConfigTime);
                }
                if (isEmptyId) {
                    Bundle bundle = new Bundle();
                    bundle.putString("response", jSONObject.toString());
                    DeviceRegister.this.sendEvent("tt_fetch_did_error", bundle);
                }
                boolean z = false;
                // The install id is adopted whenever it is non-empty and different, even if the
                // device id is missing.
                if (!(isEmptyId2 || optString.equals(DeviceRegister.this.mInstallId))) {
                    DeviceRegister.this.mInstallId = optString;
                    if (!StringUtils2.isEmpty(str)) {
                        try {
                            JSONObject jSONObject2 = new JSONObject();
                            jSONObject2.put("old_id", str);
                            jSONObject2.put("new_id", optString);
                            DeviceRegister.this.reportEvent(null, "umeng", "iid_change", null, 0, 0, jSONObject2);
                        } catch (Exception unused) {
                        }
                    }
                    z = true;
                }
                // The device id is adopted only when both ids are present and the device id
                // differs from the stored one.
                if (!(isEmptyId || isEmptyId2 || optString2.equals(deviceId))) {
                    if (!StringUtils2.isEmpty(deviceId)) {
                        try {
                            String openUdid = DeviceRegister.this.getOpenUdid();
                            String clientUdid = DeviceRegister.this.getClientUdid();
                            JSONObject jSONObject3 = new JSONObject();
                            jSONObject3.put("old_id", deviceId);
                            jSONObject3.put("new_id", optString2);
                            jSONObject3.put("openudid", openUdid);
                            jSONObject3.put("clientudid", clientUdid);
                            DeviceRegister.this.reportEvent(null, "umeng", "did_change", null, 0, 0, jSONObject3);
                        } catch (Exception unused2) {
                        }
                    }
                    z = true;
                }
                // An ssid of "0" or "None" in any letter case is treated as absent.
                if (!(StringUtils2.isEmpty(optString3) || optString3.equalsIgnoreCase("0") || optString3.equalsIgnoreCase("None") || optString3.equals(DeviceRegister.this.mSsid))) {
                    DeviceRegister.this.mSsid = optString3;
                    z = true;
                }
                if (z) {
                    try {
                        // If either id is empty the old device id is kept. Example: a response
                        // with install_id "5" and an empty device_id makes isEmptyId true, so the
                        // stored device_id stays the previous value.
                        String storedDeviceId = (isEmptyId || isEmptyId2) ? deviceId : optString2;
                        DeviceRegister.this.mHeader.put("install_id", DeviceRegister.this.mInstallId);
                        DeviceRegister.this.mHeader.put("device_id", storedDeviceId);
                        DeviceRegister.this.mHeader.put("ssid", DeviceRegister.this.mSsid);
                        edit.putString("install_id", DeviceRegister.this.mInstallId);
                        edit.putString("device_id", storedDeviceId);
                        edit.putString("ssid", DeviceRegister.this.mSsid);
                    } catch (Exception unused3) {
                    }
                }
                // Commit happens even when nothing changed, so the config version and time are
                // saved. persistIds comes after it because getDeviceId reads the id back from
                // these preferences.
                edit.commit();
                if (z) {
                    DeviceRegister.this.persistIds();
                }
                DeviceRegister.this.notifyRegisterResult(true, isEmpty);
            }
        }

        /**
         * Encodes the body as UTF-8, posts it to the register URL and parses a non-empty reply.
         * Returns true only after handleResponse ran; a null or empty reply, or any exception
         * including a JSON parse error, returns false. The str variable holds the body, then the
         * URL, then the reply.
         */
        private boolean sendRegisterRequest(String str) {
            try {
                Logger.d("RegisterServiceController", "app_log_config: " + str);
                byte[] bytes = str.getBytes("UTF-8");
                str = AppLogService.getRegisterUrl();
                long currentTimeMillis = System.currentTimeMillis();
                // True when the previous request was under 600000 ms ago. Example: previous
                // request at t=0 and now t=300000 gives true.
                boolean z = currentTimeMillis - DeviceRegister.this.mLastRequestTime < 600000;
                DeviceRegister.this.mLastRequestTime = currentTimeMillis;
                if (Logger.isDebug()) {
                    Logger.d("RegisterServiceController", "request url : " + str);
                }
                // sendRequest gets a copy; the fallback post below uses the original array.
                byte[] bArr = (byte[]) bytes.clone();
                if (DeviceRegister.this.isAppLogEnabled()) {
                    try {
                        // Only a RuntimeException falls back to a plain JSON POST; other
                        // exceptions reach the outer catch and yield false.
                        str = AppLogUtils.sendRequest(str, bArr, DeviceRegister.this.mContext, z);
                    } catch (RuntimeException unused) {
                        str = HttpClientProvider.getInstance().post(str, bytes, true, "application/json; charset=utf-8", false);
                    }
                } else {
                    str = HttpClientProvider.getInstance().post(str, bytes, true, "application/json; charset=utf-8", false);
                }
                if (str != null) {
                    if (str.length() != 0) {
                        Logger.i("RegisterServiceController", "device_register response: " + str);
                        handleResponse(new JSONObject(str));
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Returns at once if any registration is in flight, since sRegistering is static and
         * shared by all instances, or if this thread is already busy. mBusy is always reset in
         * finally, including after the early return when the network is down.
         */
        private void registerDevice() {
            if (DeviceRegister.sRegistering || !this.mBusy.compareAndSet(false, true)) {
                return;
            }
            String str;
            try {
                // Stamped before the network check, so an offline attempt still pushes the next
                // try back by the short interval.
                DeviceRegister.this.mLastQueryTime = System.currentTimeMillis();
                if (!NetworkUtils2.isNetworkAvailable(DeviceRegister.this.mContext)) {
                    return;
                }
                str = DeviceParams.getUserAgent(DeviceRegister.this.mContext);
                if (!StringUtils2.isEmpty(str)) {
                    DeviceRegister.this.mHeader.put("user_agent", str);
                }
                // Copies the header by re-parsing its text, so custom params and user_unique_id go
                // only into the request and never into mHeader. user_agent, by contrast, is stored
                // in mHeader itself.
                JSONObject jSONObject = new JSONObject(new JSONTokener(DeviceRegister.this.mHeader.toString()));
                try {
                    JSONObject optJSONObject = jSONObject.optJSONObject("custom");
                    if (optJSONObject == null) {
                        optJSONObject = new JSONObject();
                    }
                    // Takes a snapshot under the lock so the JSON is built without holding
                    // sCustomParams.
                    Map<String, Object> hashMap = new HashMap<>();
                    synchronized (DeviceRegister.sCustomParams) {
                        hashMap.putAll(DeviceRegister.sCustomParams);
                    }
                    for (String str2 : hashMap.keySet()) {
                        // Entries with an empty key or a null value are skipped.
                        if (!(StringUtils2.isEmpty(str2) || hashMap.get(str2) == null)) {
                            optJSONObject.put(str2, hashMap.get(str2));
                        }
                    }
                    jSONObject.put("custom", optJSONObject);
                    String str2 = jSONObject.optString("user_unique_id", null);
                    String optString = jSONObject.optString("device_id", null);
                    // Priority for user_unique_id: the static sUserUniqueId, then a value already
                    // in the header, then the device id.
                    if (!StringUtils2.isEmpty(DeviceRegister.sUserUniqueId)) {
                        jSONObject.put("user_unique_id", DeviceRegister.sUserUniqueId);
                    } else if (StringUtils2.isEmpty(str2) && !StringUtils2.isEmpty(optString)) {
                        jSONObject.put("user_unique_id", optString);
                    }
                } catch (Throwable unused2) {
                }
                // Envelope with magic_tag, the header copy and a generation timestamp; any failure
                // while adding custom fields above still leaves the request sent with whatever was
                // added.
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("magic_tag", "ss_app_log");
                jSONObject2.put("header", jSONObject);
                jSONObject2.put("_gen_time", System.currentTimeMillis());
                // Set right before the network call so that waitForRegister waits up to 4000 ms
                // instead of 1500.
                DeviceRegister.sRegistering = true;
                DeviceRegister.sInRegisterThread.set(Boolean.TRUE);
                boolean sendRegisterRequest = sendRegisterRequest(jSONObject2.toString());
                // Cleared and notified under sLock, so threads in waitForRegister wake as soon as
                // the attempt ends, whether it succeeded or failed.
                synchronized (DeviceRegister.sLock) {
                    DeviceRegister.sRegistering = false;
                    try {
                        DeviceRegister.sLock.notifyAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Set regardless of outcome, so later waitForRegister calls return immediately.
                DeviceRegister.sRegisterFinished = true;
                DeviceRegister.sInRegisterThread.remove();
                // Failure path notification; the success path already notified listeners inside
                // handleResponse.
                if (!sendRegisterRequest) {
                    str = DeviceRegister.this.getDeviceId();
                    DeviceRegister.this.notifyRegisterResult(false, StringUtils2.isEmpty(str));
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                this.mBusy.set(false);
            }
        }

        /**
         * Returns true on the first two calls only, and only while the device id or the install id
         * is still empty. The counter rises on every call, so from the third loop pass on this
         * always returns false.
         */
        private boolean shouldRetryFast() {
            boolean z = this.requestCount < 2 && (AppLogUtils.isEmptyId(DeviceRegister.this.getDeviceId()) || AppLogUtils.isEmptyId(DeviceRegister.this.getInstallId()));
            this.requestCount++;
            return z;
        }

        /**
         * Tells listeners whether the header already had a device id, and calls loadConfig before
         * the first interval is computed, because that computation depends on the restored config
         * time.
         */
        @Override
        public void run() {
            super.run();
            String optString = DeviceRegister.this.mHeader.optString("device_id", null);
            DeviceRegister.this.notifyStart(!StringUtils2.isEmpty(optString));
            DeviceRegister.this.loadConfig();
            while (!DeviceRegister.this.mStopped) {
                long currentTimeMillis = System.currentTimeMillis();
                // True when the saved config version matches the current one.
                boolean z2 = DeviceRegister.this.mLastConfigVersion == DeviceParams.getConfigVersion();
                // The long refresh interval is 6 h, or 12 h when reporting is enabled,
                // mLastResumeTime is negative and the version matches. The short retry floor is 3
                // min, 1 min after a version change, and 30 s during fast retries.
                long j = 21600000;
                if (!AppLogService.isReportDisabled() && DeviceRegister.this.mLastResumeTime < 0 && z2) {
                    j = 43200000;
                }
                long j2 = 180000;
                if (!z2) {
                    j2 = 60000;
                }
                if (shouldRetryFast()) {
                    j2 = 30000;
                }
                // The wait is the larger of the two remaining times. Example: config 2 h ago with
                // j of 6 h leaves 4 h; a query 1 min ago with j2 of 3 min leaves 2 min; the wait
                // is 4 h. With both times still zero, both terms are hugely negative, so the first
                // request goes out at once.
                long max = Math.max(j - (currentTimeMillis - DeviceRegister.this.mLastConfigTime), j2 - (currentTimeMillis - DeviceRegister.this.mLastQueryTime));
                if (Logger.isDebug()) {
                    // Only for the debug log: moves the timestamp to the computed due time for
                    // display.
                    if (max >= 0) {
                        currentTimeMillis += max;
                    }
                    Logger.d("RegisterServiceController", "next query time : " + DateFormat.getDateTimeInstance().format(new Date(currentTimeMillis)));
                }
                // Sleep until the next query is due, unless woken up or stopped.
                synchronized (DeviceRegister.this.mWaitLock) {
                    // A non-positive wait skips sleeping. A notify from wakeUp ends the wait
                    // early, and registerDevice then runs even though the interval has not
                    // elapsed.
                    if (max > 0) {
                        try {
                            if (!DeviceRegister.this.mStopped) {
                                DeviceRegister.this.mWaitLock.wait(max);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Checked after waking so that a stopped loop sends no further request.
                    if (DeviceRegister.this.mStopped) {
                        break;
                    }
                }
                registerDevice();
            }
            if (Logger.isDebug()) {
                Logger.d("RegisterServiceController", "DeviceRegisterThread finished");
            }
        }
    }

    /**
     * Only opens the preferences; nothing runs until start2.
     */
    public DeviceRegister(Context context) {
        this.mContext = context;
        this.mPrefs = context.getSharedPreferences("applog_stats", 0);
    }

    /**
     * Blocks the caller only when no device id is saved and it is not the registering thread. It
     * waits up to 4000 ms if a request is in flight, else 1500 ms, and then marks registration
     * finished even on timeout, so later calls never wait. A null context reads as no saved id and
     * so still waits.
     */
    public static void waitForRegister(Context context) {
        if (sInRegisterThread.get() == null) {
            if (StringUtils2.isEmpty(readDeviceIdFromPrefs(context))) {
                synchronized (sLock) {
                    if (sRegisterFinished) {
                        return;
                    }
                    long j = 4000;
                    if (!sRegistering) {
                        j = 1500;
                    }
                    try {
                        sLock.wait(j);
                    } catch (Exception unused) {
                    }
                    sRegisterFinished = true;
                }
            }
        }
    }

    public static String getUserUniqueId() {
        return sUserUniqueId;
    }

    /**
     * Empty values are ignored, so once set the id cannot be cleared through this method.
     */
    public static void setUserUniqueId(String str) {
        if (!StringUtils2.isEmpty(str) && !str.equals(sUserUniqueId)) {
            sUserUniqueId = str;
        }
    }

    /**
     * Merges into the static map: later values replace the same keys, and entries are never
     * removed.
     */
    public static void setCustomParams(Map<String, Object> map) {
        if (map != null && !map.isEmpty()) {
            synchronized (sCustomParams) {
                sCustomParams.putAll(map);
            }
        }
    }

    /**
     * Stored as a weak reference, so the caller must keep its own reference or the listener is
     * dropped silently.
     */
    public static void addListener(RegisterCallbacks.DeviceRegisterListener deviceRegisterListener) {
        if (deviceRegisterListener != null) {
            synchronized (sListeners) {
                sListeners.add(new WeakReference<>(deviceRegisterListener));
            }
        }
    }

    /**
     * Cached after the first non-empty result; the shared-file step is enabled for this instance
     * path.
     */
    public String getOpenUdid() {
        if (StringUtils2.isEmpty(this.mOpenUdid)) {
            this.mOpenUdid = getOpenUdid(this.mContext, true);
        }
        return this.mOpenUdid;
    }

    @SuppressLint({"TrulyRandom"})
    private static String getOpenUdid(Context context, boolean z) {
        String str;
        try {
            str = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            Logger.e("RegisterServiceController", "exception when getting ANDROID_ID: " + e);
            str = null;
        }
        try {
            // Fall back to a random id kept in prefs when ANDROID_ID is missing or unusable.
            if (str == null || str.equals("9774d56d682e549c") || str.length() < 13) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("snssdk_openudid", 0);
                String openUdid = sharedPreferences.getString("openudid", null);
                if (!isValidId(openUdid)) {
                    SecureRandom secureRandom = new SecureRandom();
                    // 64 random bits in hex, with any leading '-' removed and left-padded with 'F'
                    // to at least 13 characters so isValidId accepts it. Example: hex "3fa9"
                    // becomes nine 'F's followed by "3fa9".
                    openUdid = new BigInteger(64, secureRandom).toString(16);
                    if (openUdid.charAt(0) == '-') {
                        openUdid = openUdid.substring(1);
                    }
                    int length = 13 - openUdid.length();
                    if (length > 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        while (length > 0) {
                            stringBuilder.append('F');
                            length--;
                        }
                        openUdid = stringBuilder.append(openUdid).toString();
                    }
                    // When z is set, a valid id already in the shared file replaces the generated
                    // one, so every caller using that file ends up with the same id.
                    if (z) {
                        String loadOrSaveIdFile = loadOrSaveIdFile("openudid.dat", openUdid);
                        if (isValidId(loadOrSaveIdFile)) {
                            openUdid = loadOrSaveIdFile;
                        }
                    }
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putString("openudid", openUdid);
                    edit.commit();
                }
                str = openUdid;
            }
        } catch (Exception e2) {
            Logger.e("RegisterServiceController", "exception when making openudid: " + e2);
        }
        return str;
    }

    public String getClientUdid() {
        if (StringUtils2.isEmpty(this.mClientUdid)) {
            this.mClientUdid = getClientUdid(this.mContext);
        }
        return this.mClientUdid;
    }

    // Shares an id through a locked file on external storage; a valid id already stored there wins over the given one.
    private static String loadOrSaveIdFile(String str, String str2) {
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            return str2;
        }
        String externalStorageState = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.snssdk.api/cache";
        String str3 = externalStorageState + "/" + str;
        FileLock fileLock = null;
        RandomAccessFile randomAccessFile = null;
        try {
            File file = new File(externalStorageState);
            if (!file.exists() && !file.mkdirs()) {
                return str2;
            }
            File file2 = new File(str3);
            randomAccessFile = new RandomAccessFile(file2, "rwd");
            // An exclusive lock on the whole file serializes readers and writers, including those
            // in other processes.
            fileLock = randomAccessFile.getChannel().lock();
            if (file2.isFile()) {
                // Reads at most 129 bytes: a full 129-byte read means the content exceeds
                // isValidId's 128-character limit, so it is ignored and overwritten. Example: a
                // stored 36-character UUID reads 36 bytes and is returned if valid.
                byte[] bArr = new byte[129];
                int read = randomAccessFile.read(bArr, 0, 129);
                if (read > 0 && read < 129) {
                    String str4 = new String(bArr, 0, read, "UTF-8");
                    if (isValidId(str4)) {
                        return str4;
                    }
                }
            }
            byte[] bytes = str2.getBytes("UTF-8");
            // Truncates before writing so a shorter id leaves no stale trailing bytes.
            randomAccessFile.setLength(0);
            randomAccessFile.write(bytes);
            return str2;
        } catch (Exception exception) {
            Logger.d("RegisterServiceController", "load openudid exception " + exception);
            return str2;
        } finally {
            // The lock is released before the file is closed, on every return path.
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (Exception unused) {
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception unused2) {
                }
            }
        }
    }

    /**
     * Accepts 13 to 128 characters made only of hex digits in either case and '-'. A standard UUID
     * string of 36 characters passes; null fails.
     */
    private static boolean isValidId(String str) {
        if (str == null) {
            return false;
        }
        int length = str.length();
        if (length < 13 || length > 128) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            char charAt = str.charAt(i);
            if ((charAt < '0' || charAt > '9') && ((charAt < 'a' || charAt > 'f') && ((charAt < 'A' || charAt > 'F') && charAt != '-'))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the saved device id straight from preferences without an instance; returns "" when
     * absent and null for a null context.
     */
    private static String readDeviceIdFromPrefs(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("applog_stats", 0).getString("device_id", "");
    }

    /**
     * With preferences given, the result is always the stored value (or "") and the cache is
     * refreshed to match. With null preferences, a non-empty cached id is returned; otherwise the
     * cache is set to null and null is returned. Exceptions also yield null.
     */
    private String getDeviceId(SharedPreferences sharedPreferences) {
        if (sharedPreferences == null && !TextUtils.isEmpty(this.mDeviceId)) {
            return this.mDeviceId;
        }
        try {
            String str;
            if (sharedPreferences != null) {
                str = sharedPreferences.getString("device_id", "");
            } else {
                str = null;
            }
            if (StringUtils2.isEmpty(str) || !StringUtils2.equals(str, this.mDeviceId)) {
                this.mDeviceId = str;
                return str;
            }
            return this.mDeviceId;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses a valid saved clientudid, or else a random UUID that a valid id in the shared file
     * overrides, then saves the result. Returns "" if anything throws.
     */
    private static String getClientUdid(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("snssdk_openudid", 0);
            String str = sharedPreferences.getString("clientudid", null);
            if (!isValidId(str)) {
                str = UUID.randomUUID().toString();
                String loadOrSaveIdFile = loadOrSaveIdFile("clientudid.dat", str);
                if (isValidId(loadOrSaveIdFile)) {
                    str = loadOrSaveIdFile;
                }
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("clientudid", str);
                edit.commit();
            }
            return str;
        } catch (Exception e) {
            Logger.e("RegisterServiceController", "exception when making client_udid: " + e);
            return "";
        }
    }

    private boolean isAppLogEnabled() {
        return AppLogService.isEnabled();
    }

    /**
     * Runs a registration immediately on the caller's thread, blocking it for the network call. It
     * does nothing before start2, and returns at once while another registration is in flight.
     */
    public void interruptRegister() {
        RegisterThread registerThread = this.mRegisterThread;
        if (registerThread == null) {
            return;
        }
        registerThread.registerDevice();
    }

    public String getDeviceId() {
        return getDeviceId(this.mPrefs);
    }

    /**
     * Read lazily from prefs; an empty value is re-read on every call until an ssid is stored.
     */
    public String getSsid() {
        if (StringUtils2.isEmpty(this.mSsid)) {
            this.mSsid = this.mPrefs.getString("ssid", "");
        }
        return this.mSsid;
    }

    public String getInstallId() {
        if (StringUtils2.isEmpty(this.mInstallId)) {
            this.mInstallId = this.mPrefs.getString("install_id", "");
        }
        return this.mInstallId;
    }

    /**
     * last_config_time is restored only when the saved version matches the current one; otherwise
     * it stays zero and a refresh is due at once. A saved time in the future is clamped to now, so
     * a clock set backwards cannot postpone the refresh.
     */
    private void loadConfig() {
        long currentTimeMillis = System.currentTimeMillis();
        this.mLastConfigVersion = this.mPrefs.getInt("last_config_version", 0);
        if (this.mLastConfigVersion == DeviceParams.getConfigVersion()) {
            long j = this.mPrefs.getLong("last_config_time", 0);
            if (j > currentTimeMillis) {
                j = currentTimeMillis;
            }
            this.mLastConfigTime = j;
        }
        this.mInstallId = this.mPrefs.getString("install_id", "");
    }

    /**
     * Callbacks run while the sListeners monitor is held; a listener's exception is printed and
     * the remaining listeners are still called.
     */
    private void notifyRegisterResult(boolean z, boolean z2) {
        synchronized (sListeners) {
            Iterator<WeakReference<RegisterCallbacks.DeviceRegisterListener>> it = sListeners.iterator();
            while (it.hasNext()) {
                WeakReference<RegisterCallbacks.DeviceRegisterListener> weakReference = it.next();
                if (weakReference == null) {
                    it.remove();
                } else {
                    RegisterCallbacks.DeviceRegisterListener deviceRegisterListener = weakReference.get();
                    if (deviceRegisterListener == null) {
                        it.remove();
                    } else {
                        try {
                            deviceRegisterListener.onStatusChanged(z, z2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Same pruning and error handling as notifyRegisterResult, reporting whether a device id was
     * already present.
     */
    private void notifyStart(boolean z) {
        synchronized (sListeners) {
            Iterator<WeakReference<RegisterCallbacks.DeviceRegisterListener>> it = sListeners.iterator();
            while (it.hasNext()) {
                WeakReference<RegisterCallbacks.DeviceRegisterListener> weakReference = it.next();
                if (weakReference == null) {
                    it.remove();
                } else {
                    RegisterCallbacks.DeviceRegisterListener deviceRegisterListener = weakReference.get();
                    if (deviceRegisterListener == null) {
                        it.remove();
                    } else {
                        try {
                            deviceRegisterListener.onEnabledChanged(z);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Publishes the current ids to DeviceParams first, then passes them to every live listener's
     * onRegistered.
     */
    private void persistIds() {
        DeviceParams.setParam("install_id", this.mInstallId);
        DeviceParams.setParam("device_id", getDeviceId());
        DeviceParams.setParam("ssid", this.mSsid);
        synchronized (sListeners) {
            Iterator<WeakReference<RegisterCallbacks.DeviceRegisterListener>> it = sListeners.iterator();
            while (it.hasNext()) {
                WeakReference<RegisterCallbacks.DeviceRegisterListener> weakReference = it.next();
                if (weakReference == null) {
                    it.remove();
                } else {
                    RegisterCallbacks.DeviceRegisterListener deviceRegisterListener = weakReference.get();
                    if (deviceRegisterListener == null) {
                        it.remove();
                    } else {
                        try {
                            deviceRegisterListener.onRegistered(getDeviceId(), this.mInstallId, this.mSsid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no event callback is set.
     */
    private void sendEvent(String str, Bundle bundle) {
        RegisterCallbacks.EventCallback eventCallback = AppLogService.getEventCallback();
        if (eventCallback != null) {
            eventCallback.onEventSent(str, bundle);
        }
    }

    /**
     * Forwards to the event callback; does nothing when none is set.
     */
    private void reportEvent(Context context, String str, String str2, String str3, long j, long j2, JSONObject jSONObject) {
        RegisterCallbacks.EventCallback eventCallback = AppLogService.getEventCallback();
        if (eventCallback != null) {
            eventCallback.onEvent(context, str, str2, str3, j, j2, jSONObject);
        }
    }

    /**
     * Builds the header and starts the loop. A failing fillHeader throws only in debug builds;
     * otherwise the thread starts with whatever header was filled.
     */
    public void start2() {
        this.mHeader = new JSONObject();
        if (!DeviceParams.fillHeader(this.mContext, this.mHeader) && Logger.isDebug()) {
            throw new RuntimeException("init header error.");
        }
        this.mRegisterThread = new RegisterThread();
        this.mRegisterThread.start();
    }

    /**
     * Sets the flag under the lock and wakes the loop so it exits; a request already in progress
     * is not interrupted.
     */
    public void stop() {
        synchronized (this.mWaitLock) {
            this.mStopped = true;
            this.mWaitLock.notifyAll();
        }
    }

    /**
     * Recorded for the loop's choice between the 6-hour and 12-hour refresh intervals.
     */
    public void updateResumeTime() {
        this.mLastResumeTime = System.currentTimeMillis();
    }

    /**
     * Wakes the loop only if it is currently waiting; a notify sent while it is busy is lost, and
     * the loop then sleeps its full interval.
     */
    public void wakeUp() {
        synchronized (this.mWaitLock) {
            this.mWaitLock.notify();
        }
    }
}
