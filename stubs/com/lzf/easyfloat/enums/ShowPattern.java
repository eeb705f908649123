// Stand-in for EasyFloat (com.lzf.easyfloat, not served): when an app-wide float window is shown.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    /** Only while the app is in the foreground. */
    FOREGROUND
}
