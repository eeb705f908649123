/*
 * A single shared client that sends numbered commands to an external push service, either by
 * starting it with an Intent or by binding to it and passing a Bundle. Each public operation first
 * checks the state it needs: some need only a context, others also need a register id. It then
 * goes through startCommandService or bindMcsService, which apply per-command rate limits kept in
 * commandLimits and build the Intent in buildServiceIntent. The service package and action are
 * looked up once and cached in static fields. A context must be supplied through init,
 * initContext, registerPushWithExtras, checkSupportOpenPush or updateAppAndUnRegister before the
 * context-guarded commands do anything. Missing state is reported to callbacks as -2, and
 * rate-limit rejections are reported with getErrorCode values.
 */
package com.heytap.mcssdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.heytap.mcssdk.codec.StringCodec;
import com.heytap.mcssdk.message.CompatMessageListener;
import com.heytap.mcssdk.message.MessageListener;
import com.heytap.mcssdk.message.StandardMessageListener;
import com.heytap.mcssdk.push.CompatPushListener;
import com.heytap.mcssdk.push.PushListener;
import com.heytap.mcssdk.push.StandardPushListener;
import com.heytap.mcssdk.utils.EventReporter;
import com.heytap.mcssdk.utils.LogUtil;
import com.heytap.mcssdk.utils.PackageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import player.callback.ProgressCallback;
import callback.ResultCallback;
import player.callback.SizeCallback;
import app.message.EventMessage;
import player.message.CallbackResult;
import player.message.TimedValue;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager implements PushApi {
    /**
     * StringCodec.decode turns this into the action used to query services and used as the Intent
     * action once a service has been resolved.
     */
    private static final String ACTION_ENCODED = "Y29tLm1jcy5hY3Rpb24uUkVDRUlWRV9TREtfTUVTU0FHRQ==";
    private static final String KEY_APP_PACKAGE = "appPackage";
    private static final String KEY_EVENT_ID = "eventID";
    private static final String KEY_EXTRA = "extra";
    private static final String KEY_GLOBAL_ID = "globalID";
    private static final String KEY_MESSAGE_ID = "messageID";
    private static final String KEY_MESSAGE_TYPE = "messageType";
    private static final String KEY_PUSH_SDK_VERSION = "pushSdkVersion";
    private static final String KEY_SUPPORT_OPEN_PUSH = "supportOpenPush";
    private static final String KEY_TASK_ID = "taskID";
    private static final String KEY_TYPE = "type";
    private static final String KEY_VERSION_CODE = "versionCode";
    private static final String KEY_VERSION_NAME = "versionName";
    /**
     * A command is rejected once its count within the current window goes above this value.
     */
    private static final int MAX_FREQUENCY_COUNT = 2;
    private static final int MAX_HOUR = 23;
    private static final int MAX_MINUTE = 59;
    /**
     * Window length: a command's counter restarts once more than this many milliseconds have
     * passed since the window began.
     */
    private static final int MIN_INTERVAL_MS = 1000;
    private static final int HOUR_LIMIT = 24;
    /**
     * Lowest service version code that checkSupportOpenPush accepts.
     */
    private static final int MIN_SUPPORT_VERSION = 1019;

    /**
     * True only when findServicePackage found a qualifying service; getAppAction uses it to choose
     * between the decoded action and the ACTION_CODES fallback.
     */
    private static boolean resolvedService = false;
    /**
     * Shared process-wide cache, null until the first lookup in getServicePackage or initContext;
     * after that it is never recomputed.
     */
    private static String servicePackage = null;
    /**
     * Character codes that PackageUtil.fromCharCodes turns into the fallback package name, used
     * when no qualifying service is found.
     */
    private static final int[] PACKAGE_CODES = {99, 111, 109, 46, 99, 111, 108, 111, 114, 111, 115, 46, 109, 99, 115};
    /**
     * Character codes for the fallback action, used by getAppAction when resolvedService is false.
     */
    private static final int[] ACTION_CODES = {99, 111, 109, 46, 99, 111, 108, 111, 114, 111, 115, 46, 109, 99, 115, 115, 100, 107, 46, 97, 99, 116, 105, 111, 110, 46, 82, 69, 67, 69, 73, 86, 69, 95, 83, 68, 75, 95, 77, 69, 83, 83, 65, 71, 69};
    /**
     * An empty value means the action has not been decoded yet; once decoded it is reused.
     */
    private static String resolvedAction = "";
    /**
     * Counts constructed instances so that the constructor can refuse to make a second one.
     */
    private static int instanceCount = 0;
    private String appKey;
    private String appSecret;
    private Context context;
    private ResultCallback registerCallback;
    private SizeCallback pushStatusCallback;
    private ProgressCallback pushCallback;
    private List<MessageListener> messageListeners = new ArrayList<>();
    private List<PushListener> pushListeners = new ArrayList<>();
    /**
     * Maps a command type to a TimedValue whose timestamp marks the start of its window and whose
     * code holds the call count within that window.
     */
    private ConcurrentHashMap<Integer, TimedValue> commandLimits;
    /**
     * Null until setRegisterId is called; the guarded query methods need it to be non-null,
     * together with a context.
     */
    private String registerId = null;

    /**
     * The instance is created when getInstance first touches this holder, and the JVM's class
     * initialisation makes that creation happen only once.
     */
    private static class SingletonHolder {
        private final static PushManager INSTANCE = new PushManager();
    }

    /**
     * Throws if an instance already exists, for example when a second one is made by reflection.
     * It then adds the standard and compat listeners of each kind, in that order.
     */
    private PushManager() {
        synchronized (PushManager.class) {
            if (instanceCount > 0) {
                throw new RuntimeException("PushService can't create again!");
            } else {
                instanceCount++;
            }
        }
        addPushListener(new StandardPushListener());
        addPushListener(new CompatPushListener());
        addMessageListener(new StandardMessageListener());
        addMessageListener(new CompatMessageListener());
        commandLimits = new ConcurrentHashMap<>();
    }

    /**
     * The key passed in is the command type. For example, a first call at t0 stores count 1 and
     * timestamp t0. A call at t0+300 makes it 2 and one at t0+600 makes it 3. A call at t0+1200 is
     * more than 1000 ms past t0, so the count returns to 1 and the timestamp becomes the current
     * time. The timestamp changes only on such a reset, so each window is fixed from its first
     * call rather than sliding.
     */
    private TimedValue addCommandToMap(int count) {
        TimedValue appBean;
        if (commandLimits.containsKey(count)) {
            appBean = commandLimits.get(count);
            boolean checkTimeNeedUpdate = isTimeNeedUpdate(appBean);
            if (checkTimeNeedUpdate) {
                appBean.setCode(1);
                appBean.setTimestamp(System.currentTimeMillis());
                LogUtil.log("addCommandToMap : appLimitBean.setCount(1)");
            } else {
                appBean.setCode((appBean.getCode()) + 1);
                LogUtil.log("addCommandToMap :appLimitBean.getCount() + 1");
            }
        } else {
            appBean = new TimedValue(System.currentTimeMillis(), 1);
            commandLimits.put(count, appBean);
            LogUtil.log("addCommandToMap :appBean is null");
        }
        return appBean;
    }

    /**
     * Null listeners are ignored. Listeners are kept in the order they were added.
     */
    private synchronized void addPushListener(PushListener pushListener) {
        if (pushListener != null) {
            pushListeners.add(pushListener);
        }
    }

    private synchronized void addMessageListener(MessageListener messageListener) {
        if (messageListener != null) {
            messageListeners.add(messageListener);
        }
    }

    /**
     * Needs a non-null context, because both the action and the package are resolved through it.
     * The extra JSON starts with this app's own version name and code, then copies every key of
     * the caller's object over them, so a caller key with the same name replaces the default.
     */
    private Intent buildServiceIntent(int flag, String str, JSONObject jsonObject) {
        Intent intent = new Intent();
        intent.setAction(getAppAction(context));
        intent.setPackage(getServicePackage(context));
        intent.putExtra(KEY_TYPE, flag);
        JSONObject extraObj = new JSONObject();
        try {
            extraObj.putOpt(KEY_VERSION_NAME, PackageUtil.getVersionName(context, context.getPackageName()));
            extraObj.putOpt(KEY_VERSION_CODE, PackageUtil.getVersionCode(context, context.getPackageName()));
            if (jsonObject != null) {
                Iterator<String> keysIter = jsonObject.keys();
                while (keysIter.hasNext()) {
                    String key = keysIter.next();
                    extraObj.putOpt(key, jsonObject.get(key));
                }
            }
        } catch (Exception ignore) {
        } finally {
            intent.putExtra(KEY_EXTRA, extraObj.toString());
        }
        // The params string is empty for most commands. It carries the notification id for
        // setNotificationId and the schedule JSON for setPushTimeWithExtra.
        intent.putExtra("params", str);
        intent.putExtra(KEY_APP_PACKAGE, context.getPackageName());
        intent.putExtra("appKey", appKey);
        intent.putExtra("appSecret", appSecret);
        intent.putExtra("registerID", registerId);
        intent.putExtra("sdkVersion", getSdkVersionName());
        return intent;
    }

    private boolean isContextSet() {
        return context != null;
    }

    /**
     * Being registered here means both that a context is known and that a register id has been
     * set.
     */
    private boolean isRegistered() {
        return isContextSet() && hasRegisterId();
    }

    private boolean hasRegisterId() {
        return registerId != null;
    }

    /**
     * The comparison is strict: a call exactly 1000 ms after the window start still counts in the
     * old window.
     */
    private boolean isTimeNeedUpdate(TimedValue appBean) {
        long lastedTime = appBean.getTimestamp();
        long currentTime = System.currentTimeMillis();
        LogUtil.log("checkTimeNeedUpdate : lastedTime " + lastedTime + " currentTime:" + currentTime);
        return currentTime - lastedTime > MIN_INTERVAL_MS;
    }

    public static PushManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Queries services that handle the decoded action, then returns the first one whose package is
     * a system app or shares the uid of the "android" package. A candidate whose package lookup
     * fails is skipped.
     */
    private String findServicePackage(Context context) {
        List<ResolveInfo> resolveInfoList;
        if (TextUtils.isEmpty(resolvedAction)) {
            resolvedAction = new String(StringCodec.decode(ACTION_ENCODED));
        }
        final Intent intent = new Intent(resolvedAction);
        resolveInfoList = context.getPackageManager().queryIntentServices(intent, 8192);
        // Below API 24 no candidate is examined, so the result is null and callers fall back to
        // PACKAGE_CODES.
        if (Build.VERSION.SDK_INT >= 24) {
            for (ResolveInfo info : resolveInfoList) {
                String packageName = info.serviceInfo.packageName;
                PackageManager pm1;
                int flagSystem;
                int flagUid;
                try {
                    // Accept only system apps or apps sharing the uid of "android"
                    pm1 = context.getPackageManager();
                    ApplicationInfo ai = pm1.getApplicationInfo(packageName, 0);
                    flagSystem = (ai.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM ?
                                        1 : 0;

                    pm1 = context.getPackageManager();
                    flagUid = (pm1.getPackageUid(packageName, 0) ==
                            pm1.getPackageUid("android", 0)) ?
                                    1 : 0;
                    if (flagSystem == 1 || flagUid == 1) {
                        return packageName;
                    }
                } catch (PackageManager.NameNotFoundException ex) {
                    // ignore
                }
            }
        }
        return null;
    }

    /**
     * Fixed SDK version; the name form is sent as "sdkVersion" in every command Intent.
     */
    public static int getSdkVersionCode() {
        return 3000;
    }

    public static String getSdkVersionName() {
        return "3.0.0";
    }

    @Deprecated
    private static void reportAppStart(Context context) {
        EventReporter.report(context, new EventMessage(context.getPackageName(), "app_start", null));
    }

    /**
     * Sets the context on first use, then requires three things of the resolved service package:
     * it must be available, its version code must be at least 1019, and the supportOpenPush
     * feature must be enabled.
     */
    private boolean checkSupportOpenPush(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        String servicePackage = getServicePackage(this.context);
        return PackageUtil.isPackageAvailable(this.context, servicePackage)
                && PackageUtil.getVersionCode(this.context, servicePackage) >= MIN_SUPPORT_VERSION
                && PackageUtil.isFeatureEnabled(this.context, servicePackage, KEY_SUPPORT_OPEN_PUSH);
    }

    /**
     * The rate-limit check also counts this call, so rejected calls keep raising the counter until
     * the window expires. A rejection is reported to registerCallback with the mapped code; for
     * example, type 12289 gives -1. Failures while building or starting the Intent are only
     * logged.
     */
    private void startCommandService(int type, String str, JSONObject jsonObject) {
        if (isCommandLimited(type)) {
            if (registerCallback != null) {
                registerCallback.onError(getErrorCode(type), "api_call_too_frequently");
            }
            return;
        }
        try {
            Intent intent = buildServiceIntent(type, str, jsonObject);
            context.startService(intent);
        } catch (Exception e) {
            LogUtil.logError("startMcsService--Exception" + e.getMessage());
        }
    }

    /**
     * Sends the command with an empty params string.
     */
    private void sendCommand(int type, JSONObject jsonObject) {
        startCommandService(type, "", jsonObject);
    }

    @Override
    public void setPushTime(List<Integer> weekDays, int startHour, int startMin, int endHour, int endMin) {
        setPushTimeWithExtra(weekDays, startHour, startMin, endHour, endMin, null);
    }

    @Override
    public void queryPushMode(JSONObject jsonObject) {
        if (isContextSet()) {
            int type = 12311;
            sendCommand(type, jsonObject);
        } else {
            LogUtil.logWithTag("mcssdk---", "please call the register first!");
        }
    }

    @Override
    public void registerPush(Context context, String appKey, String appSecret, ResultCallback registerCallback) {
        registerPushWithExtras(context, appKey, appSecret, null, registerCallback);
    }

    /**
     * The callback is stored only when a context exists. Otherwise the new callback is not kept,
     * and -2 goes to a previously stored callback if there is one.
     */
    @Override
    public void setPushCallback(ProgressCallback pushCallback) {
        if (isContextSet()) {
            this.pushCallback = pushCallback;
            sendCommand(12316, null);
        } else if (this.pushCallback != null) {
            this.pushCallback.onProgress(-2);
        }
    }

    /**
     * Needs registration. Otherwise the register callback gets status -2 with value 0.
     */
    @Override
    public void getNotificationStatus(JSONObject jsonObject) {
        if (isRegistered()) {
            int type = 12309;
            sendCommand(type, jsonObject);
        } else {
            if (getRegisterCallback() != null) {
                getRegisterCallback().onGetNotificationStatus(-2, 0);
            }
        }
    }

    @Override
    public void queryPushAvailability(JSONObject jsonObject) {
        if (isRegistered()) {
            int type = 12299;
            sendCommand(type, jsonObject);
        } else {
            LogUtil.logWithTag("mcssdk---", "please call the register first!");
        }
    }

    @Override
    public String getRegisterId() {
        return registerId;
    }

    /**
     * This command binds to the service instead of starting it.
     */
    @Override
    public void queryNotificationStatus() {
        if (isContextSet()) {
            int type = 12313;
            bindMcsService(type);
        } else {
            LogUtil.logWithTag("mcssdk---", "please call the register first!");
        }
    }

    @Override
    public void queryPushMode() {
        queryPushMode(null);
    }

    /**
     * Needs only a context, not a register id.
     */
    @Override
    public void unRegisterPush(JSONObject jsonObject) {
        if (isContextSet()) {
            int type = 12290;
            sendCommand(type, jsonObject);
        } else if (getRegisterCallback() != null) {
            getRegisterCallback().onUnRegister(-2);
        }
    }

    @Override
    public void setAliasCallback(ProgressCallback pushCallback) {
        if (isContextSet()) {
            this.pushCallback = pushCallback;
            sendCommand(12317, null);
        } else {
            if (this.pushCallback != null) {
                this.pushCallback.onProgress(-2);
            }
        }
    }

    /**
     * The notification id travels as its decimal string in params.
     */
    @Override
    public void setNotificationId(int notificationId, JSONObject jsonObject) {
        if (isRegistered()) {
            int type = 12307;
            String str = "" + notificationId;
            startCommandService(type, str, jsonObject);
        } else {
            LogUtil.logWithTag("mcssdk---", "please call the register first!");
        }
    }

    @Override
    public void getNotificationList(JSONObject jsonObject) {
        if (isRegistered()) {
            int type = 12308;
            sendCommand(type, jsonObject);
        } else {
            LogUtil.logWithTag("mcssdk---", "please call the register first!");
        }
    }

    /**
     * Checks run in this order: a null context gives -2, then the context is set if none was known
     * yet (an earlier context is kept), then push must be available. The credentials and callback
     * are stored only after these checks pass, so a callback passed in a failed call is notified
     * but not kept.
     */
    @Override
    public void registerPushWithExtras(Context context, String appKey, String appSecret, JSONObject jsonObject, ResultCallback registerCallback) {
        if (context == null) {
            if (registerCallback != null) {
                registerCallback.onRegister(-2, null);
            }
            return;
        }
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }

        boolean pushAvailable = PackageUtil.isPushAvailable(this.context);
        if (!pushAvailable) {
            if (registerCallback != null) {
                registerCallback.onRegister(-2, null);
            }
            return;
        }
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.registerCallback = registerCallback;
        // A missing object is replaced with an empty one. A caller's object is changed in place,
        // because the app version keys are added to it.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            jsonObject.putOpt("appVersionCode", PackageUtil.getAppVersionCode(context));
            jsonObject.putOpt("appVersionName", PackageUtil.getAppVersionName(context));
        } catch (JSONException e) {
            LogUtil.logError("register-Exception:" + e.getMessage());
        }
        sendCommand(12289, jsonObject);
    }

    @Override
    public void setSilentTime(JSONObject jsonObject) {
        if (isRegistered()) {
            int type = 12300;
            sendCommand(type, jsonObject);
        } else {
            LogUtil.logWithTag("mcssdk---", "please call the register first!");
        }
    }

    @Override
    public void queryPushAvailability() {
        queryPushAvailability(null);
    }

    @Override
    public void getNotificationStatus() {
        getNotificationStatus(null);
    }

    @Override
    public void queryPushSwitch(JSONObject jsonObject) {
        if (isRegistered()) {
            int type = 12310;
            sendCommand(type, jsonObject);
        } else {
            LogUtil.logWithTag("mcssdk---", "please call the register first!");
        }
    }

    @Override
    public void queryPushSwitch() {
        queryPushSwitch(null);
    }

    @Override
    public void setNotificationId(int notificationId) {
        setNotificationId(notificationId, null);
    }

    /**
     * Setting a non-null id turns on the methods guarded by isRegistered; setting null turns them
     * off again.
     */
    @Override
    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    /**
     * Works like setPushCallback: without a context the new callback is not stored, and a
     * previously stored one gets (-2, 0).
     */
    @Override
    public void setPushStatusCallback(SizeCallback statusCallback) {
        if (isContextSet()) {
            pushStatusCallback = statusCallback;
            sendCommand(12318, null);
        } else {
            SizeCallback callback = this.pushStatusCallback;
            if (callback != null) {
                callback.onSizeChanged(-2, 0);
            }
        }
    }

    /**
     * Reuses the app key and secret stored by an earlier register or setAppCredentials call.
     */
    @Override
    public void sendRegisterCommand(JSONObject jsonObject) {
        if (isContextSet()) {
            sendCommand(12289, jsonObject);
        } else {
            if (getRegisterCallback() != null) {
                getRegisterCallback().onRegister(-2, null);
            }
        }
    }

    @Override
    public void getNotificationList() {
        getNotificationList(null);
    }

    @Override
    public void setSilentTime() {
        setSilentTime(null);
    }

    @Override
    public void registerPush() {
        sendRegisterCommand(null);
    }

    /**
     * Validation runs only when registered, and it throws instead of calling a callback. Minutes
     * are checked apart from hours. For example, a schedule of 8:30 to 22:00 is rejected because
     * endMin 0 is less than startMin 30, while 8:00 to 22:30 passes. The schedule is sent as JSON
     * in params, with weekDays joined by CallbackResult.joinList.
     */
    @Override
    public void setPushTimeWithExtra(List<Integer> weekDays, int startHour, int startMin, int endHour, int endMin, JSONObject jsonObject) {
        if (isRegistered()) {
            if (weekDays == null || weekDays.size() <= 0
                    || startHour < 0 || startMin < 0
                    || endHour < startHour || endHour > 23
                    || endMin < startMin || endMin > 59) {
                throw new IllegalArgumentException("params are not all right,please check params");
            }
            try {
                JSONObject params = new JSONObject();
                params.put("weekDays", CallbackResult.joinList(weekDays));
                params.put("startHour", startHour);
                params.put("startMin", startMin);
                params.put("endHour", endHour);
                params.put("endMin", endMin);
                int type = 12298;
                startCommandService(type, params.toString(), jsonObject);
            } catch (JSONException ex) {
                LogUtil.logWithTag("mcssdk---", ex.getLocalizedMessage());
            }
        } else {
            if (getRegisterCallback() != null) {
                getRegisterCallback().onSetPushTime(-2, "please call the register first!");
            }
        }
    }

    /**
     * Rate-limited in the same way as startCommandService. Once connected, the Intent's extras are
     * copied into a Bundle and handed to the service's process call through its AIDL stub. The
     * connection then unbinds itself, so each call binds once for a single request. Errors in
     * process are only logged.
     */
    public void bindMcsService(int type) {
        if (isCommandLimited(type)) {
            if (registerCallback != null) {
                registerCallback.onError(getErrorCode(type), "api_call_too_frequently");
            }
            return;
        }
        Intent intent = buildServiceIntent(type, "", null);
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Bundle bundle = new Bundle();
                bundle.putAll(intent.getExtras());
                try {
                    com.mcs.aidl.McsServiceApi.Stub.asInterface(service).process(bundle);
                } catch (Exception ex) {
                    LogUtil.log("bindMcsService exception:" + ex);
                }
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    // Counts the call; within a second at most two calls pass, commands 12291 and 12312 are never limited
    public boolean isCommandLimited(int command) {
        // The call is counted before the exemption test, so exempt commands are still tracked. A
        // third non-exempt call within one window reaches count 3, which is above 2, and is
        // limited.
        TimedValue timed = addCommandToMap(command);
        return command != 12291
                && command != 12312
                && timed.getCode() > MAX_FREQUENCY_COUNT;
    }

    public Context getContext() {
        return context;
    }

    public Map<Integer, TimedValue> getCommandLimits() {
        return commandLimits;
    }

    /**
     * Maps a command type to the error code reported when it is rate-limited, for example 12298 to
     * -11. Unknown types give 0.
     */
    public int getErrorCode(int type) {
        switch (type) {
            case 12289:
                return -1;
            case 12290:
                return -2;
            case 12291:
                return -14;
            case 12298:
                return -11;
            case 12299:
                return -3;
            case 12300:
                return -4;
            case 12306:
                return -10;
            case 12307:
                return -6;
            case 12308:
                return -7;
            case 12309:
                return -5;
            case 12310:
                return -8;
            case 12311:
                return -9;
            case 12312:
                return -13;
            case 12313:
                return -12;
            case 12316:
                return -15;
            case 12317:
                return -16;
            case 12318:
                return -17;
            default:
                return 0;
        }
    }

    public List<MessageListener> getMessageListeners() {
        return messageListeners;
    }

    /**
     * Runs the lookup on the first call and caches the result in static fields for the whole
     * process; the context argument is ignored after that.
     */
    public String getServicePackage(Context context) {
        if (servicePackage == null) {
            servicePackage = findServicePackage(context);
            if (servicePackage == null) {
                servicePackage = PackageUtil.fromCharCodes(PACKAGE_CODES);
                resolvedService = false;
            } else {
                resolvedService = true;
            }
        }
        return servicePackage;
    }

    public List<PushListener> getPushListeners() {
        return pushListeners;
    }

    public ResultCallback getRegisterCallback() {
        return registerCallback;
    }

    public ProgressCallback getPushCallback() {
        return pushCallback;
    }

    public void queryPushStatus() {
        if (isRegistered()) {
            int type = 12306;
            sendCommand(type, null);
        } else {
            if (getRegisterCallback() != null) {
                getRegisterCallback().onGetPushStatus(-2, 0);
            }
        }
    }

    /**
     * Returns the version code of the resolved service package, not of this app. It returns 0
     * without a context.
     */
    public int getAppVersionCode() {
        if (isContextSet()) {
            return PackageUtil.getVersionCode(context, getServicePackage(context));
        }
        return 0;
    }

    public String getAppVersionName() {
        if (isContextSet()) {
            return PackageUtil.getVersionName(context, getServicePackage(context));
        }
        return "";
    }

    /**
     * Makes sure the lookup has happened first, so that resolvedService reflects it before the
     * choice between the decoded action and the ACTION_CODES fallback.
     */
    public String getAppAction(Context context) {
        if (servicePackage == null) {
            getServicePackage(context);
        }
        if (resolvedService) {
            if (TextUtils.isEmpty(resolvedAction)) {
                resolvedAction = new String(StringCodec.decode(ACTION_ENCODED));
            }
            return resolvedAction;
        }
        return PackageUtil.fromCharCodes(ACTION_CODES);
    }

    /**
     * Rejects a null context, stores the application context, runs SdkInitializer on it, sets
     * debug logging, and returns the instance for chaining.
     */
    public PushManager init(Context context, boolean isDebug) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        initContext(context);
        SdkInitializer initializer = new SdkInitializer();
        initializer.init(this.context);
        LogUtil.setDebug(isDebug);
        return this;
    }

    /**
     * Always replaces the stored context, unlike registerPushWithExtras, which keeps an earlier
     * one. The package lookup still runs only once per process.
     */
    public void initContext(Context context) {
        this.context = context.getApplicationContext();
        if (servicePackage == null) {
            servicePackage = findServicePackage(this.context);
            if (servicePackage == null) {
                servicePackage = PackageUtil.fromCharCodes(PACKAGE_CODES);
                resolvedService = false;
            } else {
                resolvedService = true;
            }
        }
    }

    public boolean isSupportOpenPush(Context context) {
        return checkSupportOpenPush(context);
    }

    public void setAppCredentials(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public void setRegisterCallback(ResultCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    public SizeCallback getStatusCallback() {
        return pushStatusCallback;
    }

    /**
     * Replaces the credentials, context and callback without the checks made at registration, then
     * sends the unregister command.
     */
    public void updateAppAndUnRegister(Context context, String appKey, String appSecret, JSONObject jsonObject, ResultCallback registerCallback) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.context = context.getApplicationContext();
        this.registerCallback = registerCallback;
        unRegisterPush(jsonObject);
    }

    @Override
    public void unRegister() {
        unRegisterPush(null);
    }
}
