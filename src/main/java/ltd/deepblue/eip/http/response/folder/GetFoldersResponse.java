/*
 * Answer listing InvoiceFolderModel items in a field named Folders, unlike the Data field most
 * answers use.
 */
package ltd.deepblue.eip.http.response.folder;

import java.util.List;

import ltd.deepblue.eip.http.model.folder.InvoiceFolderModel;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetFoldersResponse extends ApiResponseBase {
    public List<InvoiceFolderModel> Folders;
}
