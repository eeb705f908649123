/*
 * Declares the single hook that is called with the id of a liked moment.
 */
package ltd.deepblue.eip.http.callback

/**
 * @brief 动态点赞回调
 */
interface MomentLikeCallback {
    fun onLiked(Id:String)
}
