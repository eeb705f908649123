/*
 * Static helpers that wrap content strings in EventMessage objects tagged with the calling app's
 * package name, hand the list to OooO0O0_2.OooO0OO and return its boolean result. Each call builds
 * a fresh list, and nothing is shared between calls.
 */
package app.push2;

import android.content.Context;

import com.heytap.mcssdk.utils.OooO0O0_2;

import java.util.ArrayList;
import java.util.List;

import app.message.DataMessage;
import app.message.EventMessage;

public class PushSender {


    /**
     * 推送一条消息
     */
    public static boolean pushToPackage(Context context, String content) {
        List<EventMessage> messages = new ArrayList<>();
        String packageName = context.getPackageName();
        EventMessage message = new EventMessage(packageName, content);
        messages.add(message);
        return OooO0O0_2.OooO0OO(context, messages);
    }

    /**
     * 推消息
     */
    public static boolean pushMessage(Context context, String content, DataMessage dataMessage) {
        List<EventMessage> messages = new ArrayList<>();
        String packageName = context.getPackageName();
        EventMessage message;
        if (dataMessage == null) {
            message = new EventMessage(packageName, content);
        } else {
            // With a DataMessage, its type, subtitle, task id, global id and remark go into the
            // event alongside the content; the sixth argument is passed as null.
            message = new EventMessage(dataMessage.getMessageType(), packageName, dataMessage.getSubtitle(), dataMessage.getTaskId(), content, null, dataMessage.getGlobalId(), dataMessage.getRemark());
        }
        messages.add(message);
        return OooO0O0_2.OooO0OO(context, messages);
    }

    /**
     * 推送多条消息
     */
    public static boolean pushToPackages(Context context, List<String> packages) {
        List<EventMessage> messages = new ArrayList<>();
        String packageName = context.getPackageName();
        // A null or empty list skips the loop, so an empty message list is still passed on.
        // Otherwise each string becomes the content of its own event, e.g. three strings give
        // three messages.
        if (packages != null && packages.size() != 0) {
            for (String flag : packages) {
                EventMessage message = new EventMessage(packageName, flag);
                messages.add(message);
            }
        }
        return OooO0O0_2.OooO0OO(context, messages);
    }
}
