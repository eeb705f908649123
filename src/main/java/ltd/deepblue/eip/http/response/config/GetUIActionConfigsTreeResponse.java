package ltd.deepblue.eip.http.response.config;

import java.util.List;

import ltd.deepblue.eip.http.model.config.UIActionItem;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

/**
 * The UI configuration: Data holds the item trees by UI type, Features the feature switches.
 */
public class GetUIActionConfigsTreeResponse extends ApiResponseBase {
    public List<UIActionItem> Data;
    public List<UIActionItem> Features;

    public List<UIActionItem> getData() {
        return Data;
    }

    public List<UIActionItem> getFeatures() {
        return Features;
    }
}
