/*
 * Offers a bottom sheet of input choices: pick a picture or a PDF through ARouter routes, take a
 * photo, or scan a QR code. The constructor builds one BottomSheetDialog and wires the default
 * layout. show() reveals that sheet, while showLabeledSheet() swaps in a freshly inflated copy of
 * the same layout with relabeled rows before showing it. Every handler starts its target and then
 * dismisses the shared sheet.
 */
package ltd.deepblue.eip.view.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomsheet.BottomSheetDialog
import ltd.deepblue.eip.R
import ltd.deepblue.eip.ui.activity.QRCodeScanActivity
import ltd.deepblue.eip.ui.activity.TakePhotoActivity

class InputSelectorHelper(internal var mContext: Context) {
    /**
     * Assigned in init at construction time. showLabeledSheet replaces its content view, so a
     * later show() displays the relabeled layout rather than the default one.
     */
    private var sheet: BottomSheetDialog

    //选择图片
    private fun onPictureInputClicked(it: View) {
        ARouter.getInstance()
            .build("/App/PictureInput")
            .navigation(mContext)
        sheet.dismiss()
    }

    //拍照
    private fun onPhotographClicked(it: View) {
        TakePhotoActivity.start(it.context)
        sheet.dismiss()
    }

    //选择文件
    private fun onPdfInputClicked(it: View) {
        ARouter.getInstance()
            .build("/App/PDFInput")
            .navigation()
        sheet.dismiss()
    }

    private fun onCancelClicked(it: View) {
        sheet.dismiss()
    }

    // 扫一扫
    private fun onScanQrCodeClicked(it: View) {
        // Requires mContext to be an Activity; any other Context makes this cast throw
        // ClassCastException.
        QRCodeScanActivity.startScan(mContext as Activity)
        sheet.dismiss()
    }


    private fun onDismissClicked(it: View) {
        sheet.dismiss()
    }

    private fun onPhotographSecondaryClicked(it: View) {
        TakePhotoActivity.start(it.context)
        sheet.dismiss()
    }

    fun show() {
        sheet.show()
    }

    fun showLabeledSheet(){
        // Inflates a new view instead of reusing the one built in init, so the default listeners
        // do not carry over; only the three rows wired below get handlers here.
        val v = View.inflate(mContext, R.layout.layout_home_selector_input_dialog, null)

        val picture = v.findViewById<TextView>(R.id.tvSelectPhoto)
        picture.text = "扫一扫"
        picture.setOnClickListener(::onScanQrCodeClicked)

        val file = v.findViewById<TextView>(R.id.tvSelectFile)
        file.text = "拍照"
        file.setOnClickListener(::onPhotographSecondaryClicked)

        val cancel = v.findViewById<View>(R.id.tvCancel)
        cancel.setOnClickListener(::onDismissClicked)
        sheet.setContentView(v)
        sheet.show()
    }

    init {
        sheet = BottomSheetDialog(mContext)
        val view = View.inflate(mContext, R.layout.layout_home_selector_input_dialog, null)
        val takePicture = view.findViewById<View>(R.id.tvSelectPhoto)
        val photograph = view.findViewById<View>(R.id.tvPhotograph)
        photograph.setOnClickListener(::onPhotographClicked)
        takePicture.setOnClickListener(::onPictureInputClicked)
        view.findViewById<View>(R.id.tvSelectFile)
            .setOnClickListener(::onPdfInputClicked)
        view.findViewById<View>(R.id.tvCancel).setOnClickListener(::onCancelClicked)
        sheet.setContentView(view)
    }
}
