package ltd.deepblue.eip.event.mail;

/**
 * Asks the e-mail screen to download the attachment with this Id.
 */
public class DownloadAttachmentEvent {
    public final String Id;

    public DownloadAttachmentEvent(String id) {
        this.Id = id;
    }
}
