/*
 * A plain bean holding a picture's path and a selection flag. It is Serializable, so it can go
 * into a Bundle as long as its fields stay serializable.
 */
package ltd.deepblue.eip.ui.adapter.entity.picture;

import java.io.Serializable;

/**
 * A picture picked for upload.
 */
public class ImageItem implements Serializable {
    private String path;
    private boolean selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
