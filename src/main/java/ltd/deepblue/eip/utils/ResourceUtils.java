package ltd.deepblue.eip.utils;

import ltd.deepblue.eip.App;

public class ResourceUtils {
    public static String getString(int id) {
        return App.getAppContext().getString(id);
    }
}
