package ltd.deepblue.eip.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import ltd.deepblue.eip.utils.ToastUtils;

/**
 * 按手机品牌打开对应应用市场的应用详情页
 */

public class MarketUtils {
    public static void openMarket(Context context, MarketCallback callback) {
        String marketPackageName = "";
        // Huawei, HONOR and nova all map to the same store package.
        if (Build.BRAND.equalsIgnoreCase("xiaomi")) {
            marketPackageName = "com.xiaomi.market";
        } else if(Build.BRAND.equalsIgnoreCase("Huawei")
                || Build.BRAND.equalsIgnoreCase("HONOR")
                || Build.BRAND.equalsIgnoreCase("nova")){
            marketPackageName = "com.huawei.appmarket";
        } else if(Build.BRAND.equalsIgnoreCase("Meizu")){
            marketPackageName = "com.meizu.mstore";
        } else if(Build.BRAND.equalsIgnoreCase("VIVO")){
            marketPackageName = "com.bbk.appstore";
        } else if(Build.BRAND.equalsIgnoreCase("lenovo")){
            marketPackageName = "com.lenovo.leos.appstore";
        }

        if(TextUtils.isEmpty(marketPackageName)){
            ToastUtils.getInstance().show("当前品牌手机未上架应用市场");
            return;
        }

        try {
            String appPackgeName = "ltd.deepblue.print";
            // The details URI names this app's package, and setPackage below limits the intent to
            // the chosen store.
            Uri uri = Uri.parse("market://details?id=" + appPackgeName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(marketPackageName);
            // NEW_TASK lets the intent start from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callback.onBeforeOpen();
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface MarketCallback {
        void onBeforeOpen();
    }
}
