/*
 * Runtime-retained annotation for types carrying a class, Object when not given, and a name, both
 * readable by reflection.
 */
package com.quanevan.treerecyclerview.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface TreeNode {

    Class type() default Object.class;

    String name() default "";
}
