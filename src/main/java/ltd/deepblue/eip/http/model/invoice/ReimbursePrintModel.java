package ltd.deepblue.eip.http.model.invoice;

import java.io.Serializable;

/**
 * A downloaded reimbursement sheet to preview and print: the reimbursement id, its code name
 * (shared as the link) and the local PDF path.
 */
public class ReimbursePrintModel implements Serializable {
    private String reimburseId;
    private String shareUrl;
    private String pdfPath;

    public ReimbursePrintModel() {
    }

    public ReimbursePrintModel(String reimburseId, String shareUrl, String pdfPath) {
        this.reimburseId = reimburseId;
        this.shareUrl = shareUrl;
        this.pdfPath = pdfPath;
    }

    public String getReimburseId() {
        return reimburseId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getPdfPath() {
        return pdfPath;
    }
}
