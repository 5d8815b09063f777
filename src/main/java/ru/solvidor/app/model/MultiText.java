/*
 * Joins several Text values into one string, with an optional divider text placed between
 * neighbours but not after the last. The joined string is built on the first getString call and
 * cached, so later calls, even with another Context, return the same result.
 */
package ru.solvidor.app.model;

import android.content.Context;

import com.garmevex.libs.omegatypes.Text;
import com.garmevex.libs.omegatypes.TextStyle;

import java.util.ArrayList;
import java.util.List;

public class MultiText extends Text {

    private final List<? extends Text> mTextList;
    private final Text dividerText;

    private String text;

    public MultiText(List<? extends Text> textList) {
        this(textList, null);
    }

    public MultiText(List<? extends Text> textList, Text dividerText) {
        this(textList, dividerText, null);
    }

    public MultiText(List<? extends Text> textList, Text dividerText, TextStyle textStyle) {
        super(textStyle);
        // A null list is replaced by an empty one, so the text is empty and renders as an empty
        // string.
        mTextList = textList == null ? new ArrayList<>() : textList;
        this.dividerText = dividerText;
    }

    @Override
    public boolean isEmpty() {
        for (Text text : mTextList) {
            if (!text.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getString(Context context) {
        if (text != null) {
            return text;
        }

        StringBuilder builder = new StringBuilder();
        String divider = dividerText == null ? null : dividerText.getString(context);
        for (int i = 0; i < mTextList.size(); i++) {
            builder.append(mTextList.get(i).getString(context));

            // For the parts a, b, c and the divider ", " this yields "a, b, c".
            if (divider != null && i != mTextList.size() - 1) {
                builder.append(divider);
            }
        }
        text = builder.toString();

        return text;
    }
}
