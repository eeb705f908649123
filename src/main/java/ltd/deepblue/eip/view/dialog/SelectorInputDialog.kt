/*
 * Wraps a bottom sheet with a picture choice, a file choice and a cancel row. Picture and file
 * each route through ARouter to an input page and then close the sheet. Callers build the object
 * and call show().
 */
package ltd.deepblue.eip.view.dialog

import android.content.Context
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomsheet.BottomSheetDialog
import ltd.deepblue.eip.R

class SelectorInputDialog(mContext: Context) {
    var context: Context = mContext
    private val bottomSheetDialog: BottomSheetDialog

    init {
        bottomSheetDialog = BottomSheetDialog(context)
        val view = View.inflate(context, R.layout.layout_selector_input_dialog, null)
        view.findViewById<View>(R.id.tvSelectPhoto).setOnClickListener {
            ARouter.getInstance().build("/App/PictureInput").navigation(context)
            bottomSheetDialog.dismiss()
        }
        view.findViewById<View>(R.id.tvSelectFile).setOnClickListener {
            // Unlike the picture route, no context is passed to navigation() here.
            ARouter.getInstance().build("/App/PDFInput").navigation()
            bottomSheetDialog.dismiss()
        }
        view.findViewById<View>(R.id.tvCancel).setOnClickListener { bottomSheetDialog.dismiss() }
        bottomSheetDialog.setContentView(view)
    }

    fun show() {
        bottomSheetDialog.show()
    }
}
