/*
 * Splits user input into words on punctuation, space and newline, and turns them into SQL
 * LIKE-style patterns with '%' wildcards.
 */
package ru.solvidor.app.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class SearchUtils {

    /**
     * Tabs are not delimiters.
     */
    private static final String DELIMITERS = "\"(),+=-<>?!@#$%~^&*'./\\\n ";


    public static String prepareSearchQuery(String searchQuery) {
        StringTokenizer tokenizer = new StringTokenizer(searchQuery, DELIMITERS, false);
        StringBuilder queryBuilder = new StringBuilder();
        // 'hello, world' becomes '%hello%world%'; input made only of delimiters yields just '%',
        // which matches anything.
        queryBuilder.append("%");

        while (tokenizer.hasMoreTokens()) {
            queryBuilder.append(tokenizer.nextToken());
            queryBuilder.append("%");
        }

        return queryBuilder.toString();
    }

    public static List<String> splitWords(String query, boolean surroundWithPercent) {
        List<String> result = new ArrayList<>();

        StringTokenizer tokens = new StringTokenizer(query, DELIMITERS, false);

        while (tokens.hasMoreTokens()) {
            if (surroundWithPercent) {
                // 'hello, world' gives '%hello%' and '%world%'.
                result.add("%" + tokens.nextToken() + "%");
            } else {
                result.add(tokens.nextToken());
            }
        }

        return result;
    }

}
