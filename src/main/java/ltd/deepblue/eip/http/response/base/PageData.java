package ltd.deepblue.eip.http.response.base;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list answer.
 */
public class PageData<T> implements Serializable {
    public List<T> DataList;
    public int TotalRecord;
}
