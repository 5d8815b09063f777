/*
 * Package-private flags with the same bit values as FastScrollAutoHide.
 */
package com.garmevex.libs.omegarecyclerview_fastscroll;

interface FastScrollVisibility {
    int NONE = 0;
    int SCROLLBAR = 1;
    int TRACK = 1 << 1;
    int BUBBLE = 1 << 2;
}
