/*
 * Wraps a paged list of MomentItem entries in the shared API response type.
 */
package ltd.deepblue.eip.http.response.config

import com.google.gson.annotations.SerializedName
import ltd.deepblue.eip.http.model.config.MomentItem
import ltd.deepblue.eip.http.response.base.ApiResponseBase
import ltd.deepblue.eip.http.response.base.PageData

class GetMomentsResponse : ApiResponseBase() {
    /**
     * Being lateinit, reading this before Gson assigns it throws.
     */
    @SerializedName("Data")
    lateinit var data: PageData<MomentItem>
}
