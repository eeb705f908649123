package ltd.deepblue.eip.ui.fragment.camera

import android.graphics.Bitmap
import android.os.Build
import com.otaliastudios.cameraview.OooOo_2
import ltd.deepblue.eip.utils.AttachmentHelper

class BitmapSaveCallback( private val fragment: CameraFragment) : OooOo_2.OooO0O0_2 {
    override fun OooO00o(bitmap: Bitmap) {
        // Android Q (API 29) and later use saveBitmapScoped; earlier versions use
        // saveBitmapLegacy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //Android Q兼容
            var file = AttachmentHelper.saveBitmapScoped(fragment.context, bitmap)
            // A null file means the save failed: the user is asked to check storage permission,
            // and onPhotoSaved is never called.
            if (file == null){
                CameraFragment.getToaster(fragment).showMessage("图片存储失败,请检查存储权限设置")
                return
            }
            fragment.presenter.onPhotoSaved(file)
        }else{
            var file = AttachmentHelper.saveBitmapLegacy(bitmap)
            if (file == null){
                CameraFragment.getToaster(fragment).showMessage("图片存储失败,请检查存储权限设置")
                return
            }
            fragment.presenter.onPhotoSaved(file)
        }
    }
}
