/*
 * Defines the integer push levels 0, 1 and 2 as compile-time constants inside a source-retained
 * annotation type.
 */
package pushconfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PushConfig {
    @Retention(RetentionPolicy.SOURCE)
    public @interface PushLevel {
        int LEVEL_DEFAULT = 1;
        int LEVEL_HIGH = 2;
        int LEVEL_NONE = 0;
    }
}
