/*
 * Runtime-visible flag for methods, constructors and fields, itself marked with AnnotationMarker.
 * Its value is true unless set otherwise.
 */
package app.widget.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({
        ElementType.METHOD,
        ElementType.CONSTRUCTOR,
        ElementType.FIELD
})
@AnnotationMarker
public @interface Enabled {

    boolean value() default true;
}
