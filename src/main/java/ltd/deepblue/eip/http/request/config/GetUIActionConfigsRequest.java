package ltd.deepblue.eip.http.request.config;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.http.request.base.BaseRequest;

/**
 * Asks for the UI configuration of the given UI types, such as "tabs" and "features".
 */
public class GetUIActionConfigsRequest extends BaseRequest {
    public List<String> UITypes = new ArrayList<>();

    public String VendorId;

    public List<String> getUiTypes() {
        return UITypes;
    }

    public void setUiTypes(List<String> uiTypes) {
        UITypes = uiTypes;
    }

    public void setVendorId(String vendorId) {
        VendorId = vendorId;
    }
}
