/*
 * Defines the push event names as string constants inside an annotation type. Its SOURCE retention
 * means the compiler discards uses of the annotation, while the fields remain compile-time
 * constants that callers can use directly.
 */
package pushconfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @description: 推送事件的选择
 */
public class PushEvents {
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventName {
        String APP_NO_SHOW = "push_app_no_show";
        String CHANNEL_NONE_IMPORTANCE = "push_channel_none_importance";
        String CLICK = "push_click";
        String DELETE = "push_delete";
        String NO_SHOW = "push_no_show";
        String READ_MESSAGE = "push_read_message";
        String SHOW = "push_show";
    }
}
