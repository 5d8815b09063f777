/*
 * Reports whether every given Aggregator says it is filled, stopping at the first one that is not;
 * isNotFilled is its negation.
 */
package ru.solvidor.app.utils;

import ru.solvidor.app.model.Aggregator;

public class AggregatorUtils {

    public static boolean isNotFilled(Aggregator... aggregators) {
        return !isFilled(aggregators);
    }

    public static boolean isFilled(Aggregator... aggregators) {
        // An empty argument list counts as filled, so isNotFilled() with no arguments returns
        // false.
        if (aggregators.length == 0) {
            return true;
        }

        for (Aggregator aggregator : aggregators) {
            if (!aggregator.isFilled()) {
                return false;
            }
        }

        return true;
    }
}
