package ltd.deepblue.eip.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

public class AppMarketUtils {

    private static final String BRAND_OPPO = "OPPO";
    private static final String BRAND_MEIZU = "Meizu";
    private static final String BRAND_LENOVO = "lenovo";
    private static final String BRAND_XIAOMI = "xiaomi";
    private static final String BRAND_HUAWEI = "Huawei";
    private static final String BRAND_HUAWEI_UPPER = "HUAWEI";
    private static final String BRAND_HONOR = "HONOR";
    private static final String BRAND_NOVA = "nova";
    private static final String BRAND_VIVO = "VIVO";

    /**
     * Because setPackage restricts the intent to that one store, startActivity throws
     * ActivityNotFoundException when the store is absent; that is the only exception caught here,
     * so any other launch failure reaches the caller.
     */
    public static void openMarketDetails(Context context, String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.huawei.appmarket");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ToastUtils.getInstance().show("点击了");
        } catch (ActivityNotFoundException e) {
            // 异常情况，通常是没有安装app market
            e.printStackTrace();
            Toast.makeText(context, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Brand matching is case-insensitive, so an all-caps brand string still matches its mixed-case
     * constant; any brand outside the listed branches leaves marketPkg empty.
     */
    public static void openBrandAppMarket(Context context, MarketCallback callback) {
        String brand = Build.BRAND;
        String marketPkg = "";
        if (brand.equalsIgnoreCase(BRAND_XIAOMI)) {
            marketPkg = "com.xiaomi.market";
        } else if (brand.equalsIgnoreCase(BRAND_HUAWEI) || brand.equalsIgnoreCase(BRAND_HONOR) || brand.equalsIgnoreCase(BRAND_NOVA)) {
            marketPkg = "com.huawei.appmarket";
        } else if (brand.equalsIgnoreCase(BRAND_MEIZU)) {//魅族
            marketPkg = "com.meizu.mstore";
        } else if (brand.equalsIgnoreCase(BRAND_VIVO)) {//VIVO
            marketPkg = "com.bbk.appstore";
        } else if (brand.equalsIgnoreCase(BRAND_LENOVO)) {//联想
            marketPkg = "com.lenovo.leos.appstore";
        }

        // An unmatched brand stops here with a toast, before any intent is built, and the callback
        // is not invoked.
        if (TextUtils.isEmpty(marketPkg)) {
            ToastUtils.getInstance().show("当前品牌手机未上架应用市场");
            return;
        }

        try {
            // The page opened is for this fixed package, not for the calling app, and setPackage
            // pins it to the brand's store.
            String appPkg = "ltd.deepblue.print";
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(marketPkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The callback runs after startActivity, so it fires only when the launch succeeds.
            // Exceptions are printed and shown as a toast.
            context.startActivity(intent);
            callback.onLaunched();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.getInstance().show("您的手机没有安装Android应用市场");
        }
    }

    public interface MarketCallback {
        void onLaunched();
    }
}
