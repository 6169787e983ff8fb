/*
 * Marks a field with a view id name in value and an optional parent id name, kept at runtime for
 * reflection.
 */
package tv.danmaku.ijk.media.support.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /**
     * 默认使用 id
     */
    String value();

    String parent() default "";
}
