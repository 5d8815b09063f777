// Stand-in for the maker's omegatypes library, which no registry serves: something that can be shown as a Text.
package com.garmevex.libs.omegatypes;

/**
 * An object that can describe itself as a {@link Text}.
 */
public interface Textable {

    /**
     * @return this object as a text
     */
    Text toText();
}
