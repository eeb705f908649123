/*
 * Shows a full-screen photo of one invoice item with its invoice date and amount, and lets the
 * user retake the photo or pull the view to close. The PhotoInvoiceItemModel arrives as a
 * Serializable intent extra under DataKey, normally through start(). It is also saved to and read
 * back from instance state under the same key, with onCreate restoring it before calling
 * super.onCreate. The image comes from the local file path when one is set, otherwise from
 * Picture. Retaking opens TakePhotoActivity and closes this screen, and edited items hide the
 * retake button.
 */
package ltd.deepblue.eip.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import com.alibaba.android.arouter.facade.annotation.Route
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.ActivityGalleryBinding
import ltd.deepblue.eip.http.model.invoice.PhotoInvoiceItemModel
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity
import ltd.deepblue.eip.utils.glide.ImageLoader
import ooo.oxo.library.widget.PullBackLayout

@Route(path = "/App/Invoice/InvoiceGalleryPXM")
class ReshotActivity : DataBindingActivity<ActivityGalleryBinding>(),
    PullBackLayout.Callback {
    /**
     * Must be assigned before initView reads it, either from saved state in onCreate or from the
     * intent.
     */
    lateinit var mInvoiceItemModel: PhotoInvoiceItemModel
    override fun getLayoutId(): Int = R.layout.activity_gallery
    override fun isToolbarEnabled(): Boolean = false

    override fun initView() {
        // When an intent is present its extra replaces any value already restored from saved
        // state.
        if (intent != null)
            mInvoiceItemModel = intent.getSerializableExtra(DataKey) as PhotoInvoiceItemModel

        // An unedited item without a local file goes straight to the camera, as the retake button
        // does. finish() only schedules closing, so the rest of initView still runs.
        if (!mInvoiceItemModel.isEdited && TextUtils.isEmpty(mInvoiceItemModel.filePath)) {
            retake()
        }

        binding.scrollChild.setCallback(this)

        // A local file path takes priority over Picture; with neither set, no image is loaded.
        if (TextUtils.isEmpty(mInvoiceItemModel.filePath)) {
            if (!TextUtils.isEmpty(mInvoiceItemModel.Picture)) {
                ImageLoader.load(binding.ivImage, mInvoiceItemModel.Picture)
            }
        } else {
            ImageLoader.load(binding.ivImage, mInvoiceItemModel.filePath)
        }

        // The labels read "invoice date" and "amount", followed by the values as text.
        binding.tvInvoiceDate.text =
            "开票日期:${mInvoiceItemModel.InvoiceDate}"
        binding.tvFee.text =
            "金额:${mInvoiceItemModel.amount}"

        binding.tvTack.setOnClickListener { retake() }

        // Edited items cannot be retaken from this screen.
        if(mInvoiceItemModel.isEdited) binding.tvTack.visibility = View.GONE
        else binding.tvTack.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature has to be requested before content is set, so this stays ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        if (savedInstanceState != null)
            mInvoiceItemModel =
                savedInstanceState.getSerializable(DataKey) as PhotoInvoiceItemModel

        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Lets the item survive recreation; onCreate reads it back under the same key.
        outState.putSerializable(DataKey, mInvoiceItemModel)
        super.onSaveInstanceState(outState)
    }

    //************************* 上拉关闭图片 ****************************/
    override fun onPullStart() = Unit

    override fun onPull(f: Float) = Unit

    override fun onPullCancel() = Unit

    override fun onPullComplete() {
        // Plays the reverse shared-element transition where supported, otherwise just finishes.
        ActivityCompat.finishAfterTransition(this)
    }

    companion object {
        /**
         * This key is shared by start(), the intent read in initView and the saved instance
         * state.
         */
        const val DataKey = "__extra_gallery_invoice"

        /**
         * The model goes in through the Serializable putExtra overload, which matches the cast
         * done in initView.
         */
        fun start(activity: Activity, mInvoiceItemModel: PhotoInvoiceItemModel) {
            val intent = Intent(activity, ReshotActivity::class.java)
            intent.putExtra(DataKey, mInvoiceItemModel)
            activity.startActivity(intent)
        }
    }

    /** Opens the camera for this item (the enterprise variant also passes the enterprise id and IsAgency) and closes. */
    private fun retake() {
        // Both branches pass the same constant 3 and the item's Position; only a non-empty
        // VerifyEnterpriseId adds the enterprise id and IsAgency.
        if (TextUtils.isEmpty(mInvoiceItemModel.VerifyEnterpriseId)) {
            // 弹出拍照
            TakePhotoActivity.start(
                context,
                3,
                mInvoiceItemModel.Position
            )
        } else {
            TakePhotoActivity.startWithEnterprise(
                context,
                3,
                mInvoiceItemModel.Position,
                mInvoiceItemModel.VerifyEnterpriseId,
                mInvoiceItemModel.IsAgency
            )
        }
        // Runs in both branches, so this screen leaves the back stack once the camera opens.
        finish()
    }
}
