package ltd.deepblue.eip.http.model.invoice;

import java.io.Serializable;

/**
 * An invoice recognised from a photo: the invoice fields plus where the photo sits in the upload
 * list, its local file and the code the recognition answered with.
 */
public class PhotoInvoiceItemModel extends InvoiceItemModel implements Serializable {
    public int Position;
    public String filePath;
    public boolean isOCRErrorModel;
    public int ResCode;
    public boolean isFirstDialog;
    public boolean IsAgency;
    /** Set once the user has saved corrections to this item; such items cannot be retaken. */
    public boolean isEdited;
}
