/*
 * Answer holding a PhotoInvoiceItemModel in Data; re-declares Serializable, which ApiResponseBase
 * already implements.
 */
package ltd.deepblue.eip.http.response.invoice;

import java.io.Serializable;

import ltd.deepblue.eip.http.model.invoice.PhotoInvoiceItemModel;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class CreateInvoiceResponse1 extends ApiResponseBase implements Serializable {
    public PhotoInvoiceItemModel Data;
}
