/*
 * Bit flags that can be combined with OR; NONE sets no bit.
 */
package com.garmevex.libs.omegarecyclerview_fastscroll;

public interface FastScrollAutoHide {
    int NONE = 0;
    int SCROLLBAR = 1;
    int TRACK = 1 << 1;
    int BUBBLE = 1 << 2;
}
