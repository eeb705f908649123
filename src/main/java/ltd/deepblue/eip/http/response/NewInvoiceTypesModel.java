package ltd.deepblue.eip.http.response;

import java.io.Serializable;
import java.util.List;

import ltd.deepblue.eip.http.model.config.ChargeTypeModel;

public class NewInvoiceTypesModel implements Serializable {
    public List<ChargeTypeModel> Data;
}
