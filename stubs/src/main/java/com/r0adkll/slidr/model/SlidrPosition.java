// Stand-in for Slidr (com.r0adkll.slidr): the edge a slide starts from.
package com.r0adkll.slidr.model;

public enum SlidrPosition {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM,
    VERTICAL,
    HORIZONTAL
}
