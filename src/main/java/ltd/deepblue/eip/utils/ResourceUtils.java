package ltd.deepblue.eip.utils;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import ltd.deepblue.eip.App;

public class ResourceUtils {
    public static String getString(int id) {
        return App.getAppContext().getString(id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(App.getAppContext(), id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(App.getAppContext(), id);
    }
}
