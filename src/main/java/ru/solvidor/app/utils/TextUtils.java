/*
 * Helpers around the Text type: a null-safe emptiness check, applying a Text to a TextView, and
 * combining several Text values into one MultiText.
 */
package ru.solvidor.app.utils;

import android.widget.TextView;

import com.garmevex.libs.omegatypes.Text;
import com.garmevex.libs.omegatypes.TextKt;
import com.garmevex.libs.omegatypes.Textable;

import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.data.DataError;
import ru.solvidor.app.model.MultiText;

public class TextUtils {

    public static boolean isEmpty(Text text) {
        // A null Text counts as empty.
        return text == null ? true : text.isEmpty();
    }

    public static void apply(TextView textView, Text text) {
        TextKt.applyTo(text, textView, null);
    }

    public static Text from(DataError dataError) {
        return Text.from(dataError.getMessage());
    }

    public static Text fromTextable(List<? extends Textable> textables) {
        List<Text> texts = new ArrayList<>();
        for (Textable textable : textables) {
            // Each item is converted to Text, then the list is joined with the default separator.
            texts.add(textable.toText());
        }

        return from(texts);
    }

    public static Text from(List<? extends Text> texts) {
        // The default separator puts a semicolon, a space and a line break between entries.
        return new MultiText(texts, Text.from("; \n"));
    }

    public static Text from(List<? extends Text> texts, Text separator) {
        return new MultiText(texts, separator);
    }
}
