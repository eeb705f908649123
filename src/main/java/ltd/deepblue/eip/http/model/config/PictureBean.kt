/*
 * Holds a picture's thumbnail and full-image URLs; SerializedName maps the capitalised JSON keys
 * to them.
 */
package ltd.deepblue.eip.http.model.config

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One picture of a moment. */
class PictureBean : Serializable {
    @SerializedName("Thumbnail")
    var thumbnail: String? = null

    @SerializedName("ImageUrl")
    var imageUrl: String? = null
}
