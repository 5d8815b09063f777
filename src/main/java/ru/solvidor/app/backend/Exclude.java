/*
 * Marks fields that GsonCreator's exclusion strategy skips when both writing and reading JSON.
 */
package ru.solvidor.app.backend;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Exclude {
}
