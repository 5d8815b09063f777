/*
 * Runtime annotation carrying a SimpleDateFormat pattern that DateTypeAdapter.serialize looks up
 * before falling back to its default pattern.
 */
package ru.solvidor.app.backend;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SerializedDateFormat {

    String pattern();
}
