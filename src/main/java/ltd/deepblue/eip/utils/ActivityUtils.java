/*
 * Opens WeChat and shares files into a WeChat chat through the WeChat open SDK; each call creates
 * its own API object.
 */
package ltd.deepblue.eip.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class ActivityUtils {

    public static class WechatLauncher {

        /** Opens WeChat. */
        public static void launch(Context context) {
            WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID").openWXApp();
        }

        /**
         * Sends a file to a WeChat chat. filePath is a plain path or a content URI string.
         */
        public static void shareFile(Context context, String filePath) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            WXFileObject fileObject = new WXFileObject();
            fileObject.filePath = filePath;
            WXMediaMessage message = new WXMediaMessage(fileObject);
            // The title is the last path segment, which for a content URI string is whatever
            // follows the last slash.
            message.title = new File(filePath).getName();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Stamping the transaction with the current milliseconds lets WeChat's reply be
            // matched to this request.
            req.transaction = "file" + System.currentTimeMillis();
            req.message = message;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }
}
