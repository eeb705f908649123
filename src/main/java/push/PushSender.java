/*
 * Builds lists of EventMessage objects tagged with the calling app's package name and passes each
 * list to OooO0O0_2.OooO0OO in a single call, returning its boolean result. The four entry points
 * differ only in how topics and optional DataMessage fields become events. None of them keeps
 * state between calls.
 */
package push;

import android.content.Context;

import com.heytap.mcssdk.utils.OooO0O0_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.message.DataMessage;
import app.message.EventMessage;

public class PushSender {
    public static boolean sendMessage(Context context, String topic) {
        List<EventMessage> events = new ArrayList<>();
        String packageName = context.getPackageName();
        events.add(new EventMessage(packageName, topic));
        return OooO0O0_2.OooO0OO(context, events);
    }

    public static boolean sendMessageWithOptions(Context context, String topic, DataMessage dataMessage) {

        List<EventMessage> events = new ArrayList<>();
        String packageName = context.getPackageName();
        EventMessage eventMessage;
        // A null dataMessage falls back to the plain package-and-topic event, so one event is
        // still sent.
        if (dataMessage == null) {
            eventMessage = new EventMessage(packageName, topic);
        } else {
            eventMessage = new EventMessage(dataMessage.getMessageType(), packageName, dataMessage.getGlobalId(), dataMessage.getTaskId(), topic, null, dataMessage.getSubtitle(), dataMessage.getRemark());
        }
        events.add(eventMessage);
        return OooO0O0_2.OooO0OO(context, events);
    }

    public static boolean sendMessages(Context context, List<String> topics) {

        List<EventMessage> events = new ArrayList<>();
        String packageName = context.getPackageName();
        // A null or empty topics list still reaches OooO0O0_2.OooO0OO, but with an empty event
        // list.
        if (topics != null && topics.size() != 0) {
            Iterator<String> it = topics.iterator();
            while (it.hasNext()) {
                events.add(new EventMessage(packageName, it.next()));
            }
        }
        return OooO0O0_2.OooO0OO(context, events);
    }

    public static boolean sendGroupedMessages(Context context, Map<String, List<DataMessage>> messagesMap) {
        // Only this method returns false without calling OooO0O0_2.OooO0OO, and it does so for a
        // null map.
        if (messagesMap == null) {
            return false;
        }
        String packageName = context.getPackageName();
        List<EventMessage> events = new ArrayList<>();
        for (String topic : messagesMap.keySet()) {
            List<DataMessage> messages = messagesMap.get(topic);
            // Each DataMessage becomes its own event under the map key, a null list gives one
            // plain event for that topic, and an empty list gives none. For example, {a:[m1,m2],
            // b:null} yields three events.
            if (messages != null) {
                for (DataMessage next : messages) {
                    events.add(new EventMessage(next.getMessageType(), packageName, next.getGlobalId(), next.getTaskId(), topic, null, next.getSubtitle(), next.getRemark()));
                }
            } else {
                events.add(new EventMessage(packageName, topic));
            }
        }
        return OooO0O0_2.OooO0OO(context, events);
    }
}
