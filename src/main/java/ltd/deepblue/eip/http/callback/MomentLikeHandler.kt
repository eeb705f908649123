/*
 * Turns a like event into a network request. onLiked passes the id to the companion's sendLike,
 * which posts a MomentLikeRequest through MomentApi on the RxSchedulers schedulers and does
 * nothing with a successful response.
 */
package ltd.deepblue.eip.http.callback

import api.MomentApi
import ltd.deepblue.eip.http.request.config.MomentLikeRequest
import ltd.deepblue.eip.http.response.base.ApiResponseBase
import ltd.deepblue.eip.utils.RxSchedulers

/**
 * @brief 动态点赞响应回调
 */
class MomentLikeHandler : MomentLikeCallback {

    override fun onLiked(Id: String) {
        LikeSender.sendLike(Id)
    }

    companion object LikeSender {

        /**
         * Can be called without a handler instance; it returns nothing, so callers cannot see
         * whether the like was accepted.
         */
        fun sendLike(Id: String) {
            MomentApi.getApi()
                    .like(MomentLikeRequest(Id))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(object : ResponseCallback<ApiResponseBase>() {

                        override fun onSuccess(response: ApiResponseBase) {
                            // nothing to do once the like has been sent
                        }
                    })
        }
    }
}
