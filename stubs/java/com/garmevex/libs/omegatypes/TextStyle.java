// Stand-in for the maker's omegatypes library, which no registry serves: a style laid over a Text's characters.
package com.garmevex.libs.omegatypes;

import android.content.Context;

import java.io.Serializable;

/**
 * A style that a {@link Text} applies to its characters.
 */
public abstract class TextStyle implements Serializable {

    /**
     * @return the characters with this style applied
     */
    public abstract CharSequence applyStyle(Context context, CharSequence chars);
}
