/*
 * Runtime annotation on a controller class that lists the view ids whose clicks reach its onClick,
 * as AboutController and ApprovedProductController use it.
 */
package ru.solvidor.app.controller;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ClickViews {
    int[] value() default 0;
}
