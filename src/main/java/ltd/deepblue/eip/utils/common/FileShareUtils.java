package ltd.deepblue.eip.utils.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import ltd.deepblue.eip.utils.ActivityUtils;
import ltd.deepblue.eip.utils.ToastUtils;

public class FileShareUtils {

    private static boolean isAboveNougat() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        return currentApiVersion >= android.os.Build.VERSION_CODES.N;
    }

    /**
     * 微信是否支持分享文件功能
     */
    private static boolean isWeChatShareSupported(Context context) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        int supportApi = api.getWXAppSupportAPI();
        // Only WeChat installs reporting a support API level at or above this constant take the
        // FileProvider path in shareToWeChat.
        return supportApi >= 0x27000D00;
    }

    public static void shareToQq(Context context, File file) {
        // A missing file makes this return silently, without a toast.
        if (!file.exists()) return;
        Intent intent = new Intent(Intent.ACTION_SEND);

        Uri textUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            textUri = Uri.fromFile(file);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String fileName = Uri.fromFile(file).toString();
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(fileName);

        intent.setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension));
        // Sends the intent explicitly to QQ's JumpActivity, so no chooser appears.
        intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        intent.putExtra(Intent.EXTRA_STREAM, textUri);

        context.startActivity(intent);

    }


    /**
     * 分享文件, 从相应的参数中取得分享文件
     */
    public static void shareFile(Context context, File file) {
        // Any false result from the WeChat attempt, including a non-Activity context, a missing
        // file or one over the size limit, falls through to the chooser.
        if (!shareToWeChat(context, file)) {
            shareChooser(context, file);
        }
    }


    private static void logDebug(String msg) {
        Log.d("ShareFile", msg);
    }


    /**
     * 分享文件至微信
     */
    public static boolean shareToWeChat(Context context, File file) {
        if (!(context instanceof Activity)) return false;
        if (!file.exists()) {
            logDebug("文件不存在");
            Toast.makeText(context, "文件不存在", Toast.LENGTH_LONG).show();
            return false;
        }
        // The limit is 10 * 1024 * 1024 = 10,485,760 bytes; a larger file shows a toast and
        // returns false.
        if (file.length() > 10 * 1024 * 1024) {
            Toast.makeText(context, "文件超过10M", Toast.LENGTH_LONG).show();
            return false;
        }
        logDebug("doShare() called with:  f = [" + file.getAbsolutePath() + "]");

        // By default WeChat receives the absolute path; it is replaced by a content URI string,
        // with read permission granted to the WeChat package, only when both the support check and
        // the API 24 check pass.
        String receiver = file.getAbsolutePath();

        // 处理 7.0 和 7.0 以上的适配
        if (isWeChatShareSupported(context) && isAboveNougat()) {
            // 如果微信支持通过FileProvider方式分享，就使用该方式
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            context.grantUriPermission("com.tencent.mm", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            receiver = contentUri.toString();
        }
        try {
            ActivityUtils.WechatLauncher.shareFile(context, receiver);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }


    /**
     * 显示选择器进行分享, 分享所有文件
     */
    public static void shareChooser(Context context, File f) {
        try {
            if (f != null && f.exists()) {
                //创建分享的Intent
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri textUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textUri = FileProvider.getUriForFile(context,
                            context.getPackageName() + ".provider", f);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    textUri = Uri.fromFile(f);
                }
                intent.putExtra(Intent.EXTRA_STREAM, textUri);

                String fileName = Uri.fromFile(f).toString();
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(fileName);

                intent.setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension));
                Intent chooser = Intent.createChooser(intent, "分享到");
                // Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK on
                // the chooser intent itself.
                if (!(context instanceof Activity)) {
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(chooser);
            } else {
                ToastUtils.getInstance().show("分享文件出错");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.getInstance().show("分享文件出错，无支持的应用");
        }
    }

}
