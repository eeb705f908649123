package ltd.deepblue.eip.http.request.folder;

import java.util.List;

import ltd.deepblue.eip.http.request.base.BaseRequest;

/**
 * Asks for the folders, with the special entries ("All", "nofolder") to put in front.
 */
public class GetFoldersRequest extends BaseRequest {
    private List<String> SpecialFolders;

    public List<String> getSpecialFolders() {
        return SpecialFolders;
    }

    public void setSpecialFolders(List<String> specialFolders) {
        SpecialFolders = specialFolders;
    }
}
