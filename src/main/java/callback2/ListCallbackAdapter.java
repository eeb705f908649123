/*
 * Empty ListCallback whose onList ignores the list it is given.
 */
package callback2;

import java.util.List;

/**
 * 一个空实现
 */
public class ListCallbackAdapter implements ListCallback {
    @Override
    public void onList(List list) {

    }
}
