/*
 * Static front over one shared DeviceRegister that supplies device and install identifiers and
 * controls registration. init(Context) must run first: it stores the application context and
 * whether the caller was an Activity, then creates the single instance. That instance's
 * constructor passes the Activity flag to AppLogService, gives the registrar to DeviceParams and
 * calls init on it. Before then, the identifier getters return null (getInstallId returns an empty
 * string) and the control methods do nothing. Listener registration and initStorage call static
 * methods directly and do not need the instance.
 */
package com.ss.android.common.device;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.bytedance.common.utility.Logger;

import java.util.Map;

import org.json.JSONObject;

public class DeviceRegisterManager {
    private static DeviceRegisterManager instance;

    private static Context   appContext;
    private static boolean fromActivity;
    private static boolean     initialized;
    /**
     * This initializer runs at construction and reads the static appContext at that moment, so
     * init must assign appContext before creating the instance, as it does.
     */
    private final DeviceRegister registrar = new DeviceRegister(appContext);

    public static void addDeviceListener(final DeviceRegisterListener listener) {
        DeviceRegister.addDeviceRegisterListener(listener);
    }

    public static void addEventListener(final EventCallback listener) {
        AppLogService.setEventCallback(listener);
    }

    /**
     * Adds only the identifiers that are non-null, under the keys openudid, clientudid, install_id
     * and device_id. It does nothing for a null map or before init.
     */
    public static void fillDeviceIds(final Map<String, String> params) {
        if (params != null && instance != null) {
            String openUdid = getOpenUdid();
            if (openUdid != null) {
                params.put("openudid", openUdid);
            }
            String clientUdid = getClientUdid();
            if (clientUdid != null) {
                params.put("clientudid", clientUdid);
            }
            String installId = getInstallId();
            if (installId != null) {
                params.put("install_id", installId);
            }
            String deviceId = getDeviceId();
            if (deviceId != null) {
                params.put("device_id", deviceId);
            }
        }
    }

    public static String getClientUdid() {
        if (instance != null) {
            return instance.registrar.getClientUdid();
        }
        return null;
    }

    public static String getDeviceId() {
        if (instance != null) {
            return instance.registrar.getDeviceId();
        }
        return null;
    }

    /**
     * Unlike the other getters, this returns an empty string rather than null before init.
     * fillDeviceIds checks the instance first, so that empty string never reaches its map.
     */
    public static String getInstallId() {
        String installId;
        if (instance != null) {
            installId = instance.registrar.getInstallId();
            if (Logger.isDebugEnabled()) {
                Logger.debug("DeviceRegisterManager", "getInstallId() called,return value : " + installId);
            }
        } else {
            installId = "";
        }
        return installId;
    }

    public static String getOpenUdid() {
        if (instance != null) {
            return instance.registrar.getOpenUdid();
        }
        return null;
    }

    public static String getServerDeviceId() {
        if (instance != null) {
            return instance.registrar.getServerDeviceId();
        }
        return null;
    }

    /**
     * Uses the context stored by init, so it should follow init.
     */
    public static void initStorage() {

        DeviceRegister.initStorage(appContext);
    }

    /**
     * Calls the same stop as stopRegister. resumeRegister is its counterpart.
     */
    public static void pauseRegister() {
        if (instance != null) {
            instance.registrar.stop();
        }
    }

    public static void resumeRegister() {
        if (instance != null) {
            instance.registrar.resume();
        }
    }

    /**
     * The constructor reads this flag only once, so it only affects an instance that has not been
     * created yet.
     */
    public static void setFromActivity(final boolean from_activity) {

        fromActivity = from_activity;
    }

    public static void startRegister() {
        if (instance != null) instance.registrar.start();
    }

    public static void stopRegister() {
        if (instance != null) {
            instance.registrar.stop();
        }
    }

    public static void updateDeviceInfo() {
        if (instance != null) {
            instance.registrar.updateDeviceInfo();
            if (Logger.isDebugEnabled()) {
                Logger.debug("DeviceRegisterManager", "updateDeviceInfo call  device_register");
            }
        }
    }

    /**
     * Runs only from init, once appContext and fromActivity are set. The registrar is handed to
     * DeviceParams before its own init runs.
     */
    private DeviceRegisterManager() {
        AppLogService.setFromActivity(fromActivity);
        DeviceParams.setDeviceRegister(this.registrar);
        this.registrar.init();
    }

    /**
     * Every call updates the context and flags. The instance is checked again under the class
     * lock, so concurrent first calls create it only once, and later calls never replace it.
     * Passing an Activity sets fromActivity to true, but nothing here sets it back to false.
     */
    public static void init(final Context context) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("context = null");
        } else {
            initialized = true;
            if (context instanceof Activity) {
                fromActivity = true;
            }
            appContext = context.getApplicationContext();
            if (instance == null) {
                synchronized (DeviceRegisterManager.class) {
                    if (instance == null) {
                        instance = new DeviceRegisterManager();
                    }
                }
            }
            if (Logger.isDebugEnabled()) {
                Logger.debug("DeviceRegisterManager", "DeviceRegister init, DeviceRegister : " + instance.toString() + ", process : " + Process.myPid());
            }
        }
    }

    public interface DeviceRegisterListener {

        void onRegistered(String first, String second, String third);

        void onStatusChanged(boolean registered, boolean is_first_time_launch);

        void onEnabledChanged(boolean enabled);
    }

    public interface EventCallback {

        void onEvent(Context context, String category, String tag, String label, long value, long ext_value, JSONObject ext_json);

        void onEventSent(String event_name, Bundle bundle);
    }

}
