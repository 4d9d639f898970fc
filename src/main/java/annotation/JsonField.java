package annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that JsonMapper writes and reads under key. interfaceImplType names the class to
 * build for a field typed as an interface; void.class means none.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonField
{
    String key();

    boolean allowNull() default false;

    Class<?> interfaceImplType() default void.class;
}
