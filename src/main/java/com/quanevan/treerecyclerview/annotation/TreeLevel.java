/*
 * Runtime-retained annotation for fields and types carrying an integer level, 0 when not given.
 */
package com.quanevan.treerecyclerview.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD,ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface TreeLevel {

    int level() default 0;



}
