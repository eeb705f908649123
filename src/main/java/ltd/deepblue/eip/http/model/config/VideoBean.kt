/*
 * Holds a video's thumbnail and video URLs, mapped from the JSON keys by SerializedName.
 */
package ltd.deepblue.eip.http.model.config

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The video of a moment. */
class VideoBean : Serializable {
    @SerializedName("Thumbnail")
    var thumbnail: String? = null

    @SerializedName("VideoUrl")
    var videoUrl: String? = null
}
