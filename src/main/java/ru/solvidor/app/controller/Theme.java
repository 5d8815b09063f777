/*
 * Runtime annotation carrying a style resource for a controller class; unlike ContentView, its
 * value has no default and it is not @Inherited.
 */
package ru.solvidor.app.controller;

import androidx.annotation.StyleRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Theme {
    @StyleRes int value();
}
