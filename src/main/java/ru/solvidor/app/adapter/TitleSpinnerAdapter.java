/*
 * Spinner adapter for plain strings, with each item shown as itself in item_spinner_title's value
 * view; the empty and array constructors both delegate to the list constructor.
 */
package ru.solvidor.app.adapter;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.solvidor.app.R;

public class TitleSpinnerAdapter extends BaseSpinnerAdapter<String> {


    public TitleSpinnerAdapter(Context context) {
        this(context, Collections.emptyList());
    }

    public TitleSpinnerAdapter(Context context, String[] elements) {
        this(context, Arrays.asList(elements));
    }

    public TitleSpinnerAdapter(Context context, List<String> elements) {
        super(context, R.layout.item_spinner_title, R.id.textview_value, elements);
    }

    @Override
    protected String getItemName(String item) {
        return item;
    }
}
