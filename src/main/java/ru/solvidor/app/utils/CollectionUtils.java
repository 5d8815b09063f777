/*
 * Small list helpers. map and mapNotNull transform items through ItemMutator, and filter and
 * firstOrNull select through the local Predicate interface. firstOrNullOrdered runs firstOrNull
 * once per predicate, in priority order. map and mapNotNull check the input only for null, while
 * filter and firstOrNull decide emptiness through ObjectUtils.isEmpty.
 */
package ru.solvidor.app.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CollectionUtils {

    public interface ItemMutator<T, E> {
        T mutate(E item);
    }

    /**
     * Always returns a new ArrayList, even for null input. Null results from the mutator are kept,
     * so the size equals the input size.
     */
    public static <T, E> List<T> map(List<E> items, ItemMutator<T, E> function) {
        List<T> resultItems = new ArrayList<>();

        if (items == null) {
            return resultItems;
        }

        for (E item : items) {
            T resultItem = function.mutate(item);
            resultItems.add(resultItem);
        }
        return resultItems;
    }

    /**
     * Same as map, except that null results are dropped, so the output can be shorter than the
     * input.
     */
    public static <T, E> List<T> mapNotNull(List<E> items, ItemMutator<T, E> function) {
        List<T> resultItems = new ArrayList<>();

        if (items == null) {
            return resultItems;
        }

        for (E item : items) {
            T resultItem = function.mutate(item);
            if (resultItem != null) {
                resultItems.add(resultItem);
            }
        }
        return resultItems;
    }

    public interface Predicate<T> {
        boolean test(T item);
    }

    public static <T> T firstOrNullOrdered(List<T> items, Predicate<T>... predicates) {
        return firstOrNullOrdered(items, Arrays.asList(predicates));
    }

    /**
     * Each predicate scans the whole list before the next one is tried. With items [a, B] and
     * predicates [isUpperCase, any], the result is B even though a comes first. A matching null
     * element counts as no match and falls through to the next predicate.
     */
    public static <T> T firstOrNullOrdered(List<T> items, List<Predicate<T>> predicates) {
        for (Predicate<T> predicate : predicates) {
            T result = firstOrNull(items, predicate);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public static <T> List<T> filter(List<T> items, Predicate<T> predicate) {
        if (ObjectUtils.isEmpty(items)) {
            // Empty input yields the immutable Collections.emptyList(), while non-empty input
            // yields a mutable ArrayList, so callers cannot safely add to every result.
            return Collections.emptyList();
        }
        List<T> tempList = new ArrayList<>();
        for (T item : items) {
            if (predicate.test(item)) {
                tempList.add(item);
            }
        }
        return tempList;
    }

    public static <T> T firstOrNull(List<T> items, Predicate<T> predicate) {
        if (ObjectUtils.isEmpty(items)) {
            return null;
        }

        for (T item : items) {
            if (predicate.test(item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * A null first element comes back as null, just like an empty list.
     */
    public static <T> T firstOrNull(List<T> items) {
        if (ObjectUtils.isEmpty(items)) {
            return null;
        }

        return items.get(0);
    }
}
