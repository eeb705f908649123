/*
 * Answer whose Data is a list of ChargeTypeModel; it restates Serializable, which ApiResponseBase
 * already implements.
 */
package ltd.deepblue.eip.http.response;

import java.io.Serializable;
import java.util.List;

import ltd.deepblue.eip.http.model.config.ChargeTypeModel;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class NewInvoiceTypesModel extends ApiResponseBase implements Serializable {
    public List<ChargeTypeModel> Data;
}
