/*
 * A LoginRequiredClickListener whose onValidClick body is empty, adding no action of its own.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.view.View

import ltd.deepblue.eip.utils.LoginRequiredClickListener

class PlaceholderClickListener : LoginRequiredClickListener() {
    override fun onValidClick(view: View) {}
}
