/*
 * Runtime annotation that names the layout resource for a controller class, as in
 * @ContentView(R.layout.screen_about); because of @Inherited, subclasses pick up their parent's
 * value.
 */
package ru.solvidor.app.controller;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited()
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentView {
    int value() default 0;
}
