package ltd.deepblue.eip.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import ltd.deepblue.eip.utils.ToastUtils
import ltd.deepblue.eip.utils.invoicephoto.InvoicePhotoUploader
import java.io.File
import java.io.FileOutputStream

/**
 * Takes an invoice photo with the camera app and hands it to InvoicePhotoUploader: as a new
 * photo, or (with a position) in place of the photo at that position of the upload list.
 */
class TakePhotoActivity : AppCompatActivity() {
    private var position = -1
    private var enterpriseId: String? = null
    private var isAgency = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        position = intent.getIntExtra(EXTRA_POSITION, -1)
        enterpriseId = intent.getStringExtra(EXTRA_ENTERPRISE_ID)
        isAgency = intent.getBooleanExtra(EXTRA_IS_AGENCY, false)
        if (savedInstanceState == null) {
            val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (capture.resolveActivity(packageManager) == null) {
                ToastUtils.getInstance().show("无法打开相机")
                finish()
                return
            }
            // The camera writes the full-size photo here; without it only a thumbnail comes back.
            capture.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, "$packageName.provider", captureFile()))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivityForResult(capture, REQUEST_CAPTURE)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK) {
            val bitmap = data?.extras?.get("data") as? Bitmap
            val file = File(cacheDir, "photo_" + System.currentTimeMillis() + ".jpg")
            // A camera app that ignores the output file still hands back its thumbnail.
            val taken = captureFile()
            val saved = if (taken.length() > 0) taken.renameTo(file)
                else bitmap != null && FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            if (saved) {
                if (position >= 0) {
                    InvoicePhotoUploader.getInstance().uploadPhotoAt(file, position, enterpriseId, isAgency)
                } else {
                    InvoicePhotoUploader.getInstance().uploadPhoto(file, enterpriseId, isAgency)
                }
            }
        }
        finish()
    }

    private fun captureFile() = File(cacheDir, "photo_capture.jpg")

    companion object {
        private const val REQUEST_CAPTURE = 1
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_POSITION = "position"
        private const val EXTRA_ENTERPRISE_ID = "enterpriseId"
        private const val EXTRA_IS_AGENCY = "isAgency"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, type: Int = 0, position: Int = -1) {
            startWithEnterprise(context, type, position, null, false)
        }

        @JvmStatic
        fun startWithEnterprise(context: Context, type: Int, position: Int, enterpriseId: String?, isAgency: Boolean) {
            val intent = Intent(context, TakePhotoActivity::class.java)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_ENTERPRISE_ID, enterpriseId)
                .putExtra(EXTRA_IS_AGENCY, isAgency)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
