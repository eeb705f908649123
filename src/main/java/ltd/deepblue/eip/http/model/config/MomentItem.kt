/*
 * Holds one moment entry as mapped by Gson, with its type code, text, media, like state and
 * counters, and it is Serializable so it can be passed whole. Equality and hashing go through id
 * alone, and getlikeCount turns likeCount into a short display string via formatNum.
 */
package ltd.deepblue.eip.http.model.config

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

class MomentItem : Serializable {
    /**
     * Values matched against momentType to tell which kind of moment this is.
     */
    companion object {
        val Images = 0 // 纯图片
        val Video = 1 // 视频
        val Url = 2 // URL
        val Article = 3 // 图文
    }

    @SerializedName("MomentType")
    var momentType = 0

    @SerializedName("Description")
    var description: String? = null

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Video")
    var video: VideoBean? = null

    @SerializedName("IsLiked")
    var isLiked = false

    @SerializedName("Url")
    var url: String? = null

    @SerializedName("IsDisable")
    var isDisable = false

    @SerializedName("Title")
    var title: String? = null

    @SerializedName("Icon")
    var icon: String? = null

    @SerializedName("Images")
    var images: List<PictureBean>? = null

    @SerializedName("LikeCount")
    var likeCount: Long = 0

    @SerializedName("TxtDescription")
    var txtDescription: String? = null

    var CreateUserName: String? = null

    var sort: Int = 0

    var ReadCount: Long = 0

    var ShortDescription: String? = null

    var UIType: String? = null

    var FShowDate: String? = null

    var TagTypeName: String = "推荐"

    /**
     * Two items are equal when their id strings match; other fields are ignored, in line with
     * hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is MomentItem) {
            other.id?.equals(id)!!
        } else false
    }

    override fun hashCode(): Int {
        return id!!.hashCode()
    }

    // 将数量格式化为带“万”/“亿”单位的字符串，最多保留一位小数
    fun formatNum(num: Long): String {
        val scaled: String
        val unit: String
        val shown: String?
        val result = StringBuffer()
        // Counts below 10000 are returned as plain digits; larger ones are scaled to 万 or 亿.
        return if (num >= 10000) {
            val tenThousand = BigDecimal("10000")
            val hundredMillion = BigDecimal("100000000")
            val value = BigDecimal(num)
            if (value.compareTo(tenThousand) === -1) {
                result.append(value.toString())
                scaled = ""
                unit = ""
            } else if (value.compareTo(tenThousand) === 0 && value.compareTo(tenThousand) === 1 || value.compareTo(hundredMillion) === -1) {
                // Division by a power of ten is exact, so 12345 gives 1.2345 and 20000 gives 2
                // with no decimal point.
                scaled = value.divide(tenThousand).toString()
                unit = "万"
            } else if (value.compareTo(hundredMillion) === 0 || value.compareTo(hundredMillion) === 1) {
                scaled = value.divide(hundredMillion).toString()
                unit = "亿"
            } else {
                unit = ""
                scaled = ""
            }
            if ("" == scaled === false) {
                var index: Int
                index = scaled.indexOf(".")
                if (index == -1) {
                    result.append(scaled).append(unit)
                } else {
                    // Keeps one decimal by cutting, not rounding: 12345 gives 1.2万 and 19999 gives
                    // 1.9万.
                    if ("0" != scaled.substring(index + 1, index + 1 + 1)) {
                        shown = scaled.substring(0, index + 1 + 1)
                        result.append(shown).append(unit)
                    } else {
                        // When the first decimal is zero the fraction is dropped: 10050 gives
                        // 1.005, shown as 1万.
                        shown = scaled.substring(0, index + 1 - 1)
                        result.append(shown).append(unit)
                    }
                }
            }
            result.toString().takeIf { it.isNotEmpty() } ?: "0"
        } else num.toString()
    }

    /**
     * Display form of likeCount, e.g. 250000000 divides to 2.5 and shows as 2.5亿.
     */
    fun getlikeCount(): String = formatNum(likeCount)

    class UITypeEnum {
        companion object {
            /**
             * UITypeEnum:推荐
             */
            val recommend: String = "recommend"

            /**
             * UITypeEnum:热门
             */
            val hot: String = "hot"

            /**
             * UITypeEnum:税
             */
            val tax: String = "tax"
        }
    }

}
