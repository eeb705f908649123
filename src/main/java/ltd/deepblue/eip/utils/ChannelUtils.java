package ltd.deepblue.eip.utils;

import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;

public class ChannelUtils {
    /** The distribution channel this install came from, empty when unknown. */
    public static String getChannel() {
        return AppPreferences.getInstance().getChannel();
    }
}
