/*
 * Callback that receives one raw, untyped List per call to onList.
 */
package callback2;

import java.util.List;

public interface ListCallback {
    void onList(List list);
}
