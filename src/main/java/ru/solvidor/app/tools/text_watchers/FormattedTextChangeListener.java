/*
 * Implements the decoro formatted-text listener with no behaviour: beforeFormatting always returns
 * false and onTextFormatted ignores its arguments.
 */
package ru.solvidor.app.tools.text_watchers;

import ru.tinkoff.decoro.watchers.FormatWatcher;

public class FormattedTextChangeListener implements ru.tinkoff.decoro.FormattedTextChangeListener {

    @Override
    public boolean beforeFormatting(String oldValue, String newValue) {
        return false;
    }

    @Override
    public void onTextFormatted(FormatWatcher formatWatcher, String newFormattedText) {
    }
}
