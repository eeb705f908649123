/*
 * Binds each EmailAttachment to a row showing a file-type icon, its name and its formatted size. A
 * persisted map from attachment id to downloaded file name decides the row's state. If the id is
 * in that map and the file still exists in the download directory, the download button is hidden
 * and tapping opens the local copy. Otherwise tapping the row or the button posts a
 * DownloadAttachmentEvent carrying the attachment Id for a subscriber to handle. A map entry whose
 * file is missing is removed and the map is written back to MailboxCache.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ltd.deepblue.eip.App
import ltd.deepblue.eip.event.mail.DownloadAttachmentEvent
import ltd.deepblue.eip.invoice.email.MailboxCache
import ltd.deepblue.eip.http.model.email.EmailAttachment
import ltd.deepblue.eip.ui.activity.UploadInvoiceByPDFActivity
import ltd.deepblue.eip.utils.DownloadUtils
import ltd.deepblue.eip.util.FileUtils
import ltd.deepblue.eip.util.JsonUtils
import ltd.deepblue.eip.utils.glide.ImageLoader
import ltd.deepblue.print.R
import org.greenrobot.eventbus.EventBus

class EipMailAttachmentsAdapter(data: List<EmailAttachment>) : BaseQuickAdapter<EmailAttachment,
        BaseViewHolder>(R.layout.item_recyclerview_eip_mail_attachment, data) {

    /**
     * Keyed by attachment Id, each bind overwrites the entry with the holder just used, so it
     * reflects the most recent bind for that Id.
     */
    val holders = HashMap<String, BaseViewHolder>()

    override fun convert(helper: BaseViewHolder, item: EmailAttachment) {
        holders[item.Id] = helper

        // The icon resource is chosen from the extension of the attachment name, not from its
        // contents.
        ImageLoader.loadImage(helper.getView<ImageView>(R.id.ivAttachMentIcon), FileUtils.getFileIconResId(
                FileUtils.getFileExtension(item.Name)) )
        val tvFileName: TextView = helper.getView(R.id.tvFileName)
        tvFileName.setText(item.Name)
        val tvAttachMentSize: TextView = helper.getView(R.id.tvAttachMentSize)
        tvAttachMentSize.setText(FileUtils.formatFileSize(item.getSize()))
        val btnAttachMentDown: Button = helper.getView(R.id.btnAttachMentDown)
        btnAttachMentDown.setOnClickListener(View.OnClickListener {
            EventBus.getDefault().post(DownloadAttachmentEvent(item.Id))
        })

        // Read fresh on every bind so a download recorded since the last bind is picked up.
        val map = FileUtils.getDownloadAttachmentMap()
        // A null or empty map is handled like an id with no entry: the row offers the download.
        if (map != null && !map.isEmpty() && map.keys.contains(item.id)) {
            val fileName = map[item.id]
            // The local path is the download directory string joined directly to the stored file
            // name.
            val path = DownloadUtils.getDownloadDir() + fileName
            if (FileUtils.isExistingPath(path)) {
                // Already downloaded: open the local copy
                btnAttachMentDown.setVisibility(View.GONE)
                // Both the item view and its root child get the open action, so taps on either one
                // open the file.
                helper.itemView.setOnClickListener(View.OnClickListener { openAttachment(item, path) })
                helper.getView<View>(R.id.root).setOnClickListener(View.OnClickListener { openAttachment(item, path) })
            } else {
                // Local file is gone: drop the stale entry and offer the download again
                btnAttachMentDown.setVisibility(View.VISIBLE)
                // The entry is removed before the map is persisted under "DownloadAttachment", so
                // later binds treat this attachment as not downloaded.
                map.remove(item.id)
                MailboxCache.put("DownloadAttachment", JsonUtils.toJsonMap(map))
                // The root listener is set again in each branch because a reused holder would
                // otherwise keep the listener from its previous attachment.
                helper.getView<View>(R.id.root).setOnClickListener(View.OnClickListener { EventBus.getDefault().post(DownloadAttachmentEvent(item.Id)) })
            }
        } else {
            btnAttachMentDown.setVisibility(View.VISIBLE)
            helper.getView<View>(R.id.root).setOnClickListener(View.OnClickListener { EventBus.getDefault().post(DownloadAttachmentEvent(item.Id)) })
        }
    }

    /**
     * Chooses between the in-app upload screen and the generic opener. The upload screen is used
     * only when the file item has a non-empty otherTypes and its extension contains ".ofd". Every
     * other case falls through to FileUtils.openFile.
     */
    private fun openAttachment(item: EmailAttachment, path: String) {
        if (item.fileItem != null && item.fileItem.otherTypes != null && !item.fileItem.otherTypes.isEmpty()) {
            val extension = item.FileItem.FileExtension
            // This is a substring test, so any extension that contains ".ofd" anywhere takes this
            // path.
            if (extension.contains(".ofd")) {
                val activity = App.getInstance().getCurrentActivity()
                val intent = Intent(activity, UploadInvoiceByPDFActivity::class.java)
                // Passes the local path, the server download URL and an isTempFile flag set to
                // true to the upload screen.
                intent.putExtra("pic_file_path", path)
                intent.putExtra("pic_service_file_url", item.fileItem.DownloadUrl)
                intent.putExtra("isTempFile", true)
                App.getInstance().getCurrentActivity().startActivity(intent)
                return
            }
        }
        FileUtils.openFile(path)
    }
}
