package app.picture;

import java.util.ArrayList;

import ltd.deepblue.eip.ui.adapter.entity.picture.ImageItem;

/**
 * Event posted when the picture preview closes: the whole picked list with each item's selected
 * state, for the picker to sync with.
 */
public class ImageListHolder {
    private ArrayList<ImageItem> images;

    public ArrayList<ImageItem> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageItem> images) {
        this.images = images;
    }
}
