// Stand-in for EasyFloat (com.lzf.easyfloat, not served): receives the float window's inflated
// content once, to look up its views and set their listeners.
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
