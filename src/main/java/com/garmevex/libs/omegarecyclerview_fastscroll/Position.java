/*
 * Package-private enum with two values, LEFT and RIGHT.
 */
package com.garmevex.libs.omegarecyclerview_fastscroll;

enum Position {
    LEFT,
    RIGHT
}
