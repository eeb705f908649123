/*
 * Lists family invitations, with each inviter's avatar and name and a join button. Pressing the
 * button logs an analytics event and sends a join request for that family through FamilyApi, using
 * the schedulers from RxSchedulers. On success it opens a follow-up screen chosen by
 * operationType, then finishes the host activity.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.app.Activity
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.umeng.analytics.MobclickAgent

import ltd.deepblue.eip.R
import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.http.model.FamilyModel
import ltd.deepblue.eip.http.requestmodel.JoinFamilyRequest
import ltd.deepblue.eip.http.requestmodel.JoinFamilyResponse
import ltd.deepblue.eip.utils.glide.ImageLoader
import ltd.deepblue.eip.utils.RxSchedulers

import api.FamilyApi

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback

/**
 * If operationType is 1, the family invoice folder opens. If it is 2, the member list opens with
 * the joined family. With any other value the user stays on this screen after a successful join.
 */
class FamilyInvitationAdapter(
    var activity: Activity, var familyList: List<FamilyModel>, var operationType: Int
) : BaseQuickAdapter<FamilyModel, BaseViewHolder>(R.layout.eip_item_invite_family, familyList) {

    override fun convert(
        helper: BaseViewHolder,
        item: FamilyModel
    ) {
        val inviterPictureIcon=helper.getView<ImageView>(R.id.mIvInviterIcon)
        // The avatar is loaded only for a non-empty icon. Otherwise a recycled view keeps the
        // image it already shows.
        if (!TextUtils.isEmpty(item.InviterPictureIcon)) {
            ImageLoader.loadAvatar(inviterPictureIcon, item.InviterPictureIcon)
        }
        helper.setText(R.id.mTvInviterName, item.InviterName)
        //获取按钮
        val mBtnJoinFamily = helper.getView<Button>(R.id.mBtnJoinFamily)

        //点击加入家庭
        mBtnJoinFamily.setOnClickListener {
            MobclickAgent.onEvent(activity, "click", "家庭邀请页-马上加入")
            val request = JoinFamilyRequest()
            // The request carries only the invitation's family id.
            request.FamilyId = item.id
            FamilyApi.getService().joinFamily(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(object : ResponseCallback<JoinFamilyResponse>() {
                    // Navigation happens only on success, and no failure handling is overridden
                    // here.
                    override fun onSuccess(response: JoinFamilyResponse) {
                        when (operationType) {
                            1 -> ARouter.getInstance()
                                .build("/App/Family/FamilyInvoiceFolderActivity")
                                .withFlags(536870912)
                                .navigation(activity, object : NavCallback() {
                                    // The activity is finished only after the target screen is
                                    // reached, so it stays open if routing does not arrive.
                                    override fun onArrival(postcard: Postcard?) {
                                        activity.finish()
                                    }
                                })

                            2 -> ARouter.getInstance()
                                .build("/App/Family/FamilyMemberListActivity")
                                .withObject("mFamilyModel", response.getData())
                                .navigation(activity, object : NavCallback() {
                                    override fun onArrival(postcard: Postcard?) {
                                        activity.finish()
                                    }
                                })
                        }
                    }
                })
        }
    }
}
