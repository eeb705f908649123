/*
 * Receives a bitmap captured by CameraView and writes it to storage with a FileUtils helper chosen
 * by Android version. If the helper returns null, it shows a toast and stops. Otherwise it hands
 * the saved file to the fragment's presenter.
 */
package ltd.deepblue.eip.ui.fragment.camera

import android.graphics.Bitmap
import android.os.Build
import com.otaliastudios.cameraview.BitmapCallback
import ltd.deepblue.eip.util.FileUtils

class BitmapSaveCallback( private val fragment: CameraFragment) : BitmapCallback {
    override fun onBitmapReady(bitmap: Bitmap) {
        // Android Q (API 29) and later save to the app's Pictures folder; earlier versions to
        // eip/temp on external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //Android Q兼容
            var file = FileUtils.saveBitmapToPictures(fragment.requireContext(), bitmap)
            if (file == null){
                CameraFragment.getToaster(fragment).showMessage("图片存储失败,请检查存储权限设置")
                return
            }
            fragment.presenter.onPhotoSaved(file)
        }else{
            var file = FileUtils.saveBitmapToTemp(bitmap)
            // Same null check as the Q branch: returning here keeps onPhotoSaved from receiving a
            // missing file.
            if (file == null){
                CameraFragment.getToaster(fragment).showMessage("图片存储失败,请检查存储权限设置")
                return
            }
            fragment.presenter.onPhotoSaved(file)
        }
    }
}
