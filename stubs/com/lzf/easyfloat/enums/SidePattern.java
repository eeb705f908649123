// Stand-in for EasyFloat (com.lzf.easyfloat, not served): where a float window settles after a drag.
package com.lzf.easyfloat.enums;

public enum SidePattern {
    /** Moves freely while dragged, then sticks to the nearer of the left and right edges. */
    RESULT_HORIZONTAL
}
