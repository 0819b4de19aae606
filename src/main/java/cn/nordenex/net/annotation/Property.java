/*
 * Marks a public field for JsonHelper to fill; an empty value makes the field's own name the JSON
 * key.
 */
package cn.nordenex.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Property {
    String value() default "";
}
