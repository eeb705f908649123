/*
 * Page of InvoiceTitleModel items that exposes PageData's public fields through accessors;
 * DataList and TotalRecord are set separately.
 */
package ltd.deepblue.eip.http.response;

import java.util.List;

import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;
import ltd.deepblue.eip.http.response.base.PageData;

/**
 * One page of invoice titles.
 */
public class InvoiceTitlesModel extends PageData<InvoiceTitleModel> {

    public List<InvoiceTitleModel> getDataList() {
        return DataList;
    }

    /**
     * Stores the given list reference itself rather than a copy.
     */
    public void setDataList(List<InvoiceTitleModel> dataList) {
        DataList = dataList;
    }

    public void setTotalRecord(int totalRecord) {
        TotalRecord = totalRecord;
    }
}
