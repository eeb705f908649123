/*
 * Carries one folder Name, set directly or through setName; it stays null if never set.
 */
package ltd.deepblue.eip.http.request.folder;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class CreateFolderRequest extends BaseRequest {
    public String Name;

    public void setName(String name) {
        Name = name;
    }
}
