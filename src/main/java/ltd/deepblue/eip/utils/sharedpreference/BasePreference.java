/*
 * Gives each subclass its own named SharedPreferences file. Every read and write looks the file up
 * again through the app context. Each write uses its own editor with apply(), so the value changes
 * in memory at once and reaches disk later.
 */
package ltd.deepblue.eip.utils.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import ltd.deepblue.eip.App;

/**
 * One SharedPreferences file per preference class.
 */
public abstract class BasePreference {
    private final String name;

    protected BasePreference(String name) {
        this.name = name;
    }

    protected SharedPreferences preferences() {
        return App.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    protected void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /** Null while the key was never written. */
    protected Boolean getBoolean(String key) {
        // contains() tells a stored false apart from a key that was never written.
        return preferences().contains(key) ? preferences().getBoolean(key, false) : null;
    }

    protected void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
