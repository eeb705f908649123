/*
 * Pairs a folder Id with its new Name; both are public fields with plain setters, and both stay
 * null until set.
 */
package ltd.deepblue.eip.http.request.folder;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class UpdateFolderRequest extends BaseRequest {
    public String Id;
    public String Name;

    public void setId(String id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }
}
