/*
 * Stand-in for xUtils 2 com.lidroid.xutils.view.annotation.ViewInject: the field annotation that names
 * a view id. The app never calls ViewUtils.inject; its views set these fields with findViewById.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int value();
}
