/*
 * Shows a WeChat invitation for one family. initView requests the invite info for the routed
 * familyId, loads its QR code image and renders its expiry as month, day and time text. The
 * response is kept in inviteInfo, and the share button turns it into a web card that UMeng shares
 * to WeChat. A completed share posts FamilyMembersChangedEvent on the default EventBus for any
 * subscribers.
 */
package ltd.deepblue.eip.ui.activity;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import api.FamilyApi;

import app.marker.FamilyMembersChangedEvent;

import logging.Logger;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityInviteByWeChatBinding;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.requestmodel.GetInviteFamilyInfoRequest;
import ltd.deepblue.eip.http.requestmodel.GetInviteFamilyInfoResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.glide.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/App/Family/InviteByWeChatActivity")
public class InviteByWeChatActivity extends DataBindingActivity<ActivityInviteByWeChatBinding> {


    /**
     * Null until the invite request succeeds; shareToWeChat checks it and refuses to share while
     * it is null.
     */
    private GetInviteFamilyInfoResponse inviteInfo;

    /**
     * Filled from the "FamilyId" intent extra by the ARouter injection, then sent as the request's
     * FamilyId in initView.
     */
    @Autowired
    public String familyId;

    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        // The only place familyId gets set, so this must run before initView builds the request.
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        topBar.setTitle("邀请微信成员");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_by_we_chat;
    }

    @Override
    public void initView() {

        GetInviteFamilyInfoRequest inviteFamilyInfoRequest = new GetInviteFamilyInfoRequest();
        inviteFamilyInfoRequest.FamilyId = familyId;

        addDisposable(FamilyApi.getService()
                .getInviteFamilyInfo(inviteFamilyInfoRequest)
                .compose(RxSchedulers.applySchedulers())

                .subscribeWith(new ResponseCallback<GetInviteFamilyInfoResponse>() {
                    @Override
                    public void onSuccess(GetInviteFamilyInfoResponse response) {

                        ImageLoader.loadImage(binding.qrCodeImage, response.InviteQRcode);
                        // expire time without '/': month at 4..6, day at 6..8, time from 9
                        String days = response.InviteExpireTime.replace("/", "");
                        String month = days.substring(4, 6);
                        String day = days.substring(6, 8);
                        String hours = days.substring(9);

                        // Drops a leading zero, so "05" becomes "5". A month or day starts with
                        // zero only when its second digit is not zero, so replacing every "0"
                        // removes just that one.
                        month = month.startsWith("0") ? month.replace("0", "") : month;
                        day = day.startsWith("0") ? day.replace("0", "") : day;

                        binding.expireTimeText.setText(String.format("二维码%S月%S日%S前有效", month, day, hours));
                        // Stored last. If the expiry text cannot be cut as expected, the exception
                        // stops the method here and inviteInfo stays null, so the share button
                        // shows its error toast.
                        inviteInfo = response;
                    }
                }));

        // The listener is set right away, so the button can be tapped before the response arrives;
        // shareToWeChat handles that case.
        binding.shareButton.setOnClickListener(this::shareToWeChat);

    }

    private void shareToWeChat(View view) {

        // Also covers a request that failed or is still running, since only a successful response
        // sets inviteInfo.
        if (inviteInfo == null) {
            toastHelper.show("数据异常,请退出页面后重新尝试");
            return;
        }

        // The card links to InviteUrl and uses the QR code image address as its thumbnail.
        UMWeb web = new UMWeb(inviteInfo.InviteUrl);
        web.setTitle(inviteInfo.InviteTitle);//标题
        web.setThumb(new UMImage(this, inviteInfo.InviteQRcode));  //缩略图
        web.setDescription(inviteInfo.InviteDescription);//描述

        //分享操作
        new ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN)// 要分享的平台
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                        // Only a completed share acts; start, error and cancel post nothing and
                        // log nothing.
                        EventBus.getDefault().post(new FamilyMembersChangedEvent());

                        Logger.log("WeChat", "发送成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .share();

    }


}
