package ltd.deepblue.eip.ui.adapter.entity.picture;

import java.io.Serializable;

/**
 * A picture picked for upload.
 */
public class ImageItem implements Serializable {
}
