/*
 * A marker annotation with no members, kept at runtime so reflection can read it.
 */
package cn.briletia.common.orm.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Ignore {
}
