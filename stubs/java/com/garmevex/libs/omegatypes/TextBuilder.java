// Stand-in for the maker's omegatypes library, which no registry serves: joins texts into one.
package com.garmevex.libs.omegatypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects texts and characters and joins them in order.
 */
public class TextBuilder {

    private final List<Text> mTexts;

    /**
     * @param capacity expected number of parts
     */
    public TextBuilder(int capacity) {
        mTexts = new ArrayList<>(capacity);
    }

    /**
     * Appends a text; null is skipped.
     */
    public TextBuilder append(Text text) {
        if (text != null) mTexts.add(text);
        return this;
    }

    /**
     * Appends characters, spans kept.
     */
    public TextBuilder append(CharSequence chars) {
        return append(Text.from(chars));
    }

    /**
     * @return all parts joined
     */
    public Text toText() {
        Text result = Text.empty();
        for (Text text : mTexts) result = result.plus(text);
        return result;
    }
}
