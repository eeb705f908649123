/*
 * Shows the signed-in user's avatar, nickname and phone number from UserSession and lets the user
 * change each one. Avatar changes go from a two-item picker dialog through permission checks to a
 * gallery or camera intent, then onActivityResult compresses the image into avatar.jpg and shows a
 * ClipImageControl in the hidden flAll overlay, whose confirm button saves, shows and uploads the
 * cropped bitmap. The nickname is edited in a ConfirmDialog and saved with OperationType 2, while
 * the avatar goes as a multipart form with OperationType "1". Phone binding runs through
 * PhoneAuthHelper: initView wires tokenResultListener and registers the custom "bind another
 * number" TextView, and each token result either calls phoneBind or routes to /App/BindPhone. A
 * finished binding closes this screen, either from bindPhoneWithToken or from
 * onEvent(UserInfoModel).
 */
package ltd.deepblue.eip.ui.activity.setting;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import api.AccountApi;
import api.AccountApi2;

import app.invoice.RefreshHomeEvent;

import app.placeholder.EipEmailChangeEvent;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.request.SaveUserInfoRequest;
import ltd.deepblue.eip.http.request.account.PhoneBindRequest;
import ltd.deepblue.eip.http.response.LoginResult;
import ltd.deepblue.eip.http.response.UserInfoModel;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.MessageCellAdapter;
import ltd.deepblue.eip.utils.PhoneAuthHelper;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ThreadUtils;
import ltd.deepblue.eip.utils.glide.ImageLoader;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.ClipImageControl;
import ltd.deepblue.eip.view.NavigationController;
import ltd.deepblue.eip.view.RoundedImageView;
import ltd.deepblue.eip.view.dialog.CommonDialog;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户信息 Activity。
 * 展示头像、昵称、手机号，支持头像/昵称修改与手机号绑定。
 */
public class UserInfoActivity extends DataBindingActivity {
    /**
     * Overlay container that stays GONE until a picked or photographed image needs cropping; it
     * then hosts a NavigationController with the crop view, and both overlay buttons hide it
     * again.
     */
    private FrameLayout flAll;
    private RoundedImageView ivHead;
    private RelativeLayout rlName;
    private TextView tvNickName;
    private RelativeLayout rlHead;
    private RelativeLayout rlBindPhone;
    private TextView tvPhone;
    /**
     * Crop view for the image currently being edited; a new one replaces it on every image result,
     * and the confirm button reads its clipView and clipListener.
     */
    private ClipImageControl clipImageControl;
    /**
     * Permission request codes are matched in onRequestPermissionsResult; the two public codes
     * below are matched in onActivityResult.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 1002;
    private static final int REQUEST_PERMISSION_STORAGE = 1001;
    public static final int REQUEST_TAKE_PHOTO = 12;
    public static final int REQUEST_PICK_IMAGE = 11;
    /**
     * One helper per activity: it is initialised in initTokenListener, its custom view config is
     * re-registered on every bind attempt, and the config is removed in onDestroy.
     */
    private final PhoneAuthHelper phoneAuthHelper = new PhoneAuthHelper();
    /**
     * 授权页上的“绑定其他手机号”文字
     */
    private TextView tvBindOtherPhone;
    /**
     * Rebuilt by setupAuthConfig around the current tvBindOtherPhone, so it must be rebuilt
     * whenever that TextView is recreated.
     */
    private AuthRegisterViewConfig authRegisterViewConfig;
    private TokenResultListener tokenResultListener;

    @Override
    protected void initTopBar() {
        super.initTopBar();
        // Both back routes, this button and onBackPressed, post an EipEmailChangeEvent, so
        // listeners see it however the user leaves.
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both back routes, this button and onBackPressed, post a EipEmailChangeEvent event before
                // the screen goes away.
                EventBus.getDefault().post(new EipEmailChangeEvent());
                UserInfoActivity.this.finish();
            }
        });
    }

    /**
     * 检查昵称输入是否为空并保存。
     *
     * @param ed   昵称输入框
     * @param view 点击的视图（未使用）
     */
    private void checkAndSaveNickName(EditText ed, View view) {
        // Input is trimmed first, so a whitespace-only entry such as "   " counts as empty: the
        // hint toast shows and no request is sent.
        if (!TextUtils.isEmpty(ed.getText().toString().trim())) {
            saveNickName(ed.getText().toString().trim());
        } else {
            Toast.makeText(UserInfoActivity.this, R.string.eip_name_hint2, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查相机权限，请求 CAMERA 并调起拍照。
     */
    private void openCameraWithPermission() {
        // When CAMERA is missing, a rationale dialog shows first and the system request is sent
        // only when the user taps its button; the answer comes back to onRequestPermissionsResult
        // under REQUEST_PERMISSION_CAMERA.
        if (ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ThreadUtils.showPermissionDialog(UserInfoActivity.this, "票税宝需要相机权限，授权通过后，方便为你提供使用发票扫描、发票拍照、上传图片等功能", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    ActivityCompat.requestPermissions(UserInfoActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
                }
            });
        } else {
            openCamera(UserInfoActivity.this);
        }
    }

    /**
     * 使用一键登录获取的 token 绑定手机号
     */
    private void bindPhoneWithToken(String token) {
        PhoneBindRequest request = new PhoneBindRequest();
        request.NativePhoneToken = token;
        // The subscription is held through addDisposable; onFinish hides the helper's loading
        // indicator that was shown while the token request ran.
        addDisposable(AccountApi.getService().phoneBind(request).compose(RxSchedulers.applySchedulers()).subscribeWith(new ResponseCallback<LoginResult>() {
            @Override
            protected void onFinish() {
                super.onFinish();
                phoneAuthHelper.hideLoading();
            }

            @Override
            public void onSuccess(LoginResult result) {
                // A user without a password is first sent to the password page with the guide flag
                // on; the event posts and finish below still run afterwards.
                if (!result.User.HadSetPassword) {
                    ARouter.getInstance().build("/App/User/PassWord").withBoolean("isShowGuide", true).withBoolean("mIsJoiningEnterprise", false).navigation();
                }
                // The returned user and a RefreshHomeEvent are broadcast over EventBus so other
                // screens can refresh their data.
                EventBus.getDefault().post(result.User);

                RefreshHomeEvent spacer = new RefreshHomeEvent();
                EventBus.getDefault().post(spacer);

                // The one-tap login page is closed before this activity finishes, so neither
                // screen stays on the stack.
                phoneAuthHelper.quitLoginPage();

                UserInfoActivity.this.finish();
            }
        }));
    }

    /**
     * 检查存储权限，请求 READ_EXTERNAL_STORAGE 并调起相册。
     */
    private void openGalleryWithPermission() {
        // Same flow as the camera check, but for READ_EXTERNAL_STORAGE, and the answer comes back
        // under REQUEST_PERMISSION_STORAGE.
        if (ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ThreadUtils.showPermissionDialog(UserInfoActivity.this, "票税宝需要存储权限，授权通过后，方便为你提供从相册中选择发票图片上传、上传发票PDF文件、上传图片等功能", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    ActivityCompat.requestPermissions(UserInfoActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
                }
            });
        } else {
            openGallery(UserInfoActivity.this);
        }
    }

    /**
     * ---------------------------------------自定义控件--------------------------------------
     */

    private void setupAuthConfig() {
        // Must run after createBindPhoneTextView, because setView takes whatever tvBindOtherPhone
        // holds right now, and the token callbacks set it to null; tapping the text opens
        // /App/BindPhone.
        authRegisterViewConfig = new AuthRegisterViewConfig.Builder()
                .setView(tvBindOtherPhone)
                .setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    // 自定义控件的点击回调
                    @Override
                    public void onClick(Context context) {
                        ARouter.getInstance().build("/App/BindPhone").navigation();
                    }
                })
                .build();
    }

    /**
     * 创建授权页上的“绑定其他手机号”文字控件
     */
    private void createBindPhoneTextView() {
        // A new TextView is created on each call with the application context, centred
        // horizontally and pushed 290dp below the parent top; on a 3x density screen that margin
        // is 870px.
        tvBindOtherPhone = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams oTextParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        oTextParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        oTextParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        oTextParam.setMargins(0, QMUIDisplayHelper.dp2px(this, 290), 0, 0);
        tvBindOtherPhone.setText("绑定其他手机号");
        tvBindOtherPhone.setTextColor(getResources().getColor(R.color.EipcolorPrimary));
        tvBindOtherPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvBindOtherPhone.setLayoutParams(oTextParam);
    }

    private void bindClickListeners() {
        // Each handler takes a View, so the method references fit View.OnClickListener directly.
        rlName.setOnClickListener(this::showNickNameDialog);
        rlHead.setOnClickListener(this::onAvatarClick);
        rlBindPhone.setOnClickListener(this::onBindPhoneClick);
    }

    private void uploadAvatar(String path) {
        File file = new File(path);
        String fileName = file.getName();

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        builder.addFormDataPart("PictureIcon", fileName, RequestBody.create(MediaType.parse("image/*"), file));
        builder.addFormDataPart("OperationType", "1");

        AccountApi2.getApi().saveMembersByForm(builder.build())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<ApiResponseBase>() {
                    @Override
                    public void onSuccess(ApiResponseBase model) {
                        toastHelper.showRes(R.string.eip_success);
                    }
                });
    }

    private void openGallery(Activity activity) {
        // On Android Q and above the picker uses ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE;
        // older versions use ACTION_GET_CONTENT. Both are wrapped in an untitled chooser and
        // return under REQUEST_PICK_IMAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent_ = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent_.addCategory(Intent.CATEGORY_OPENABLE);
            intent_.setType("image/*");
            Intent destIntent = Intent.createChooser(intent_, null);
            activity.startActivityForResult(destIntent, REQUEST_PICK_IMAGE);
        } else {
            Intent intent_ = new Intent(Intent.ACTION_GET_CONTENT);
            intent_.setType("image/*");
            Intent destIntent = Intent.createChooser(intent_, null);
            activity.startActivityForResult(destIntent, REQUEST_PICK_IMAGE);
        }
    }

    /**
     * 昵称修改弹窗.
     *
     * @param view 点击昵称区域的 View
     */
    private void showNickNameDialog(View view) {
        MobclickAgent.onEvent(getContext(), "click", "个人信息-昵称");
        View dialogView = View.inflate(this, R.layout.dialog_nickname, null);
        EditText ed = dialogView.findViewById(R.id.ed_remarks);
        ed.setMaxLines(1);
        // The field is prefilled only when the session has a non-empty nickname, and the cursor is
        // put at its end; for "Amy" the selection index is 3.
        if (UserSession.getInstance().getUserInfo() != null &&
                !TextUtils.isEmpty(UserSession.getInstance().getUserInfo().getNickName())) {
            ed.setText(UserSession.getInstance().getUserInfo().getNickName());
            ed.setSelection(UserSession.getInstance().getUserInfo().getNickName().length());
        }
        // The confirm lambda's argument is passed on as checkAndSaveNickName's view parameter; the
        // text is read from ed at the moment of the click.
        CommonDialog dialog = new ConfirmDialog(this)
                .setTitle(R.string.eip_nick_name_title)
                .setCustomView(dialogView)
                .setOnConfirmClickListener(dialog1 -> checkAndSaveNickName(ed, dialog1))
                .build();
        dialog.requestInputFocus(ed);
        dialog.show();
    }

    /**
     * 打开拍摄照片,
     *
     * @param activity 用于启动拍照的 Activity.
     */
    private void openCamera(Activity activity) {
        Intent intent_ = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera output goes to temp.jpg. onActivityResult looks up the same file name, so the
        // two names must stay in step. An empty path means the file could not be prepared, so a
        // toast shows and no intent is sent.
        String InvoiceImageFolderPath = ThreadUtils.getImageFilePath("temp.jpg");
        if (TextUtils.isEmpty(InvoiceImageFolderPath)) {
            Toast.makeText(UserInfoActivity.this, "创建文件失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(InvoiceImageFolderPath);

        // The FileProvider authority is the package name plus ".provider" and must match the
        // provider declared in the manifest. The camera writes straight into that file, so the
        // result intent's data is never read.
        intent_.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file));
        activity.startActivityForResult(intent_, REQUEST_TAKE_PHOTO);
    }

    /**
     * 保存昵称到服务器，并更新本地状态.
     *
     * @param nickName 输入的昵称
     */
    private void saveNickName(final String nickName) {
        // OperationType 2 marks a nickname change, while uploadAvatar sends "1" for the picture.
        SaveUserInfoRequest saveUserInfoRequest = new SaveUserInfoRequest.Builder()
                .NickName(nickName)
                .OperationType(2)
                .build();

        addDisposable(AccountApi2.getApi().saveMembers(saveUserInfoRequest)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<ApiResponseBase>(UserInfoActivity.this) {
                    @Override
                    public void onSuccess(ApiResponseBase model) {
                        toastHelper.showRes(R.string.eip_success);
                        // Only a successful response updates the cached session user and the
                        // label; on failure both keep the old nickname. This line needs
                        // getUserInfo to be non-null.
                        UserSession.getInstance().getUserInfo().setNickName(nickName);
                        tvNickName.setText(nickName);
                    }
                }));
    }

    /**
     * 手机号点击事件.
     *
     * @param view 点击事件的 View
     */
    private void onBindPhoneClick(View view) {
        MobclickAgent.onEvent(getContext(), "click", "个人信息-手机号");

        // An already verified phone opens the bind page in display mode. Otherwise the text view
        // and config are rebuilt, since the token callbacks cleared tvBindOtherPhone, registered
        // under "my_tv", and a login token is requested whose result reaches tokenResultListener.
        if (UserSession.getInstance().getUserInfo().VerifiedPhone) {
            ARouter.getInstance().build("/App/BindPhone").withBoolean("mIsShowPhoneNumber", true).navigation();
        } else {
            createBindPhoneTextView();
            setupAuthConfig();
            phoneAuthHelper.addRegisterConfig("my_tv", authRegisterViewConfig);
            phoneAuthHelper.getLoginToken();
        }
    }

    /**
     * 弹窗选择相册选择/拍摄照片.
     */
    private void showAvatarPickerDialog() {
        // 创建对话框
        final Dialog dialog = new Dialog(this, R.style.Base_Dialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_message_cellview, null);
        // 获取 ListView 实例
        ListView listView = contentView.findViewById(R.id.lv_message_celview);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);

        // 准备数据列表
        List<String> items = new ArrayList<>();
        // The item order fixes the indexes that onAvatarOptionSelected checks: 0 is the gallery
        // and 1 is the camera.
        items.add("相册选择");
        items.add("拍摄照片");
        // 设置 ListView 的 Adapter
        listView.setAdapter(new MessageCellAdapter(this, items));

        // 设置点击事件监听
        listView.setOnItemClickListener((parent, view, position, id) ->
                onAvatarOptionSelected(dialog, parent, view, position, id));
        // 显示对话框
        dialog.show();
    }

    /**
     * 头像点击事件.
     *
     * @param view 点击事件的 View
     */
    private void onAvatarClick(View view) {
        MobclickAgent.onEvent(getContext(), "click", "个人信息-点击修改头像");
        showAvatarPickerDialog();
    }

    private void onAvatarOptionSelected(Dialog dialog, AdapterView parent, View view, int position, long id) {
        // Any other position does nothing except close the dialog.
        if (position == 0) {
            // 相册选择
            MobclickAgent.onEvent(getContext(), "click", "个人信息-点击修改头像-相册选择");
            openGalleryWithPermission();
        } else if (position == 1) {
            // 拍摄照片
            MobclickAgent.onEvent(getContext(), "click", "个人信息-点击修改头像-拍摄照片");
            openCameraWithPermission();
        }
        // The dialog closes in every case, including after a permission rationale has been shown.
        dialog.dismiss(); // 关闭对话框
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initView() {
        // The crop overlay starts hidden and only onActivityResult makes it visible.
        flAll = findViewById(R.id.ll_all);
        flAll.setVisibility(View.GONE);
        ivHead = (RoundedImageView) findViewById(R.id.iv_head);
        rlName = (RelativeLayout) findViewById(R.id.rl_name);
        rlBindPhone = (RelativeLayout) findViewById(R.id.rl_bind_phone);
        rlHead = (RelativeLayout) findViewById(R.id.rl_head);
        tvNickName = (TextView) findViewById(R.id.tv_nick_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        // The avatar is loaded only when the session holds a non-empty icon URL; otherwise the
        // layout's default image stays.
        if (UserSession.getInstance().getUserInfo() != null &&
                !TextUtils.isEmpty(UserSession.getInstance().getUserInfo().getPictureIcon())) {
            ImageLoader.loadImage(ivHead, UserSession.getInstance().getUserInfo().getPictureIcon());
        }
        if (UserSession.getInstance().getUserInfo() != null &&
                !TextUtils.isEmpty(UserSession.getInstance().getUserInfo().getNickName())) {
            tvNickName.setText(UserSession.getInstance().getUserInfo().getNickName());
        }
        bindClickListeners();

        // The token listener and the helper setup run last, after every view is bound.
        initTokenListener();
    }

    public void initTokenListener(){
        // Both callbacks do their UI work inside runOnUiThread, and each first sets
        // tvBindOtherPhone to null so the next bind attempt builds a fresh view.
        tokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                tvBindOtherPhone = null;

                TokenRet tokenRet = JSON.parseObject(s, TokenRet.class);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(tokenRet != null){
                            // Code 600000 binds with the returned token, and 600001 returns
                            // without doing anything. Any other code falls through, hides the
                            // loading indicator and opens /App/BindPhone. A null parse result does
                            // nothing at all.
                            switch (tokenRet.getCode()){
                                case "600000":
                                    bindPhoneWithToken(tokenRet.getToken());
                                    return;
                                case "600001":
                                    return;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    phoneAuthHelper.hideLoading();
                                    ARouter.getInstance().build("/App/BindPhone").navigation();
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onTokenFailed(String s) {
                tvBindOtherPhone = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        phoneAuthHelper.hideLoading();
                        // Loading is hidden before the code is checked. Code 700000 only closes
                        // the login page and keeps the user here, while any other failure code
                        // routes to /App/BindPhone.
                        TokenRet tokenRet = JSON.parseObject(s, TokenRet.class);
                        String code = tokenRet.getCode();
                        if ("700000".equals(code)){
                            phoneAuthHelper.quitLoginPage();
                            return;
                        }
                        ARouter.getInstance().build("/App/BindPhone").navigation();
                    }
                });
            }
        };
        // Setup order: build the text view, wrap it in a config, initialise the helper with the
        // listener, show the bind page, then register the config under "my_tv".
        createBindPhoneTextView();
        setupAuthConfig();
        phoneAuthHelper.init(this, tokenResultListener);
        phoneAuthHelper.showBindPhonePage();
        phoneAuthHelper.addRegisterConfig("my_tv", authRegisterViewConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == RESULT_OK) {
                // A RESULT_OK with no data intent ends silently, with no overlay and no upload.
                if (data == null) {
                    return;
                }
                final Uri uri_ = data.getData();
                // The chosen content is copied into avatar.jpg and then compressed in place, since
                // source and destination are the same path, to fit within 1280 by 1280. An empty
                // path returns silently.
                final String srcChosenImagePath = ThreadUtils.getImageFilePath("avatar.jpg");
                if (TextUtils.isEmpty(srcChosenImagePath)) {
                    return;
                }
                ThreadUtils.copyUriToFile(getApplicationContext(), uri_, srcChosenImagePath);
                final String dstCompressedImagePath = srcChosenImagePath;
                ThreadUtils.compressImage(srcChosenImagePath, dstCompressedImagePath, 1280, 1280);
                // After cropping, the bitmap is saved over the same file at its own size, decoded
                // back into ivHead, and then uploaded from that path.
                clipImageControl = new ClipImageControl(getApplicationContext(), dstCompressedImagePath, new ClipImageControl.OnClipListener() {
                    @Override
                    public void onClipped(Bitmap bitmap) {
                        ThreadUtils.saveBitmap(bitmap, dstCompressedImagePath, bitmap.getWidth(), bitmap.getHeight());
                        ivHead.setImageBitmap(BitmapFactory.decodeFile(dstCompressedImagePath));
                        uploadAvatar(dstCompressedImagePath);
                    }
                });
                // Index 0 puts the NavigationController first among flAll's children, so children
                // added earlier draw above it.
                final NavigationController navigationController = new NavigationController(this);
                flAll.setVisibility(View.VISIBLE);
                flAll.addView(navigationController, 0);
                navigationController.pushView(clipImageControl, "");
                // The buttons are looked up across the whole activity; if either is absent the
                // method returns, and the overlay stays up without that handler.
                Button btn = (Button) findViewById(R.id.btn_no_all);
                if (btn == null)
                    return;
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm: crops, runs the same listener the control was built with (save,
                        // show, upload), then pops and removes the overlay and hides flAll.
                        Bitmap bitmap = clipImageControl.clipView.getClippedBitmap();
                        clipImageControl.clipListener.onClipped(bitmap);
                        navigationController.popView();
                        flAll.removeView(navigationController);
                        flAll.setVisibility(View.GONE);
                    }
                });
                Button btnOff = (Button) findViewById(R.id.btn_off_all);
                if (btnOff == null)
                    return;
                btnOff.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel removes the overlay without saving or uploading; avatar.jpg keeps
                        // the compressed, uncropped image.
                        flAll.removeView(navigationController);
                        flAll.setVisibility(View.GONE);
                    }
                });
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                // The camera wrote temp.jpg, which is compressed into a separate avatar.jpg,
                // unlike the gallery branch that compresses in place; the rest repeats the gallery
                // flow.
                final String srcPhotographedImagePath = ThreadUtils.getImageFilePath("temp.jpg");
                final String dstCompressedImagePath = ThreadUtils.getImageFilePath("avatar.jpg");
                ThreadUtils.compressImage(srcPhotographedImagePath, dstCompressedImagePath, 1280, 1280);
                clipImageControl = new ClipImageControl(getApplicationContext(), dstCompressedImagePath, new ClipImageControl.OnClipListener() {
                    @Override
                    public void onClipped(Bitmap bitmap) {
                        ThreadUtils.saveBitmap(bitmap, dstCompressedImagePath, bitmap.getWidth(), bitmap.getHeight());
                        ivHead.setImageBitmap(BitmapFactory.decodeFile(dstCompressedImagePath));
                        uploadAvatar(dstCompressedImagePath);
                    }
                });
                final NavigationController navigationController = new NavigationController(this);
                flAll.setVisibility(View.VISIBLE);
                flAll.addView(navigationController, 0);
                navigationController.pushView(clipImageControl, "");
                Button btn = (Button) findViewById(R.id.btn_no_all);
                if (btn == null)
                    return;
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same confirm behaviour as the gallery branch: save the crop, show it,
                        // upload it, then tear down the overlay.
                        Bitmap bitmap = clipImageControl.clipView.getClippedBitmap();
                        clipImageControl.clipListener.onClipped(bitmap);
                        navigationController.popView();
                        flAll.removeView(navigationController);
                        flAll.setVisibility(View.GONE);
                    }
                });
                Button btnOff = (Button) findViewById(R.id.btn_off_all);
                if (btnOff == null)
                    return;
                btnOff.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same cancel behaviour: the overlay closes and nothing is uploaded.
                        flAll.removeView(navigationController);
                        flAll.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The event is posted after the default back handling has started finishing the activity.
        super.onBackPressed();
        EventBus.getDefault().post(new EipEmailChangeEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the custom view registration made through addRegisterConfig.
        phoneAuthHelper.removeRegisterConfig();
    }

    /**
     * Any UserInfoModel delivered on the main thread closes the login page and finishes this
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInfoModel user) {
        phoneAuthHelper.quitLoginPage();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            // An empty grantResults array, which can happen if the request is interrupted, counts
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery(UserInfoActivity.this);
            } else {
                Toast.makeText(getApplicationContext(), R.string.eip_get_permission_tips, Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (requestCode == REQUEST_PERMISSION_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The camera path also needs storage. When storage is missing, a rationale dialog
                // asks for READ_EXTERNAL_STORAGE under the camera request code, so that answer
                // comes back to this same branch: if granted, the storage check passes and the
                // camera opens; if denied, the camera-refusal toast shows.
                if (ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    openCamera(UserInfoActivity.this);
                } else {
                    ThreadUtils.showPermissionDialog(UserInfoActivity.this, "票税宝需要存储权限，授权通过后，方便为你提供从相册中选择发票图片上传、上传发票PDF文件、上传图片等功能", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            ActivityCompat.requestPermissions(UserInfoActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CAMERA);
                        }
                    });
                }
            } else {
                // The refusal message puts in the app name from resources.
                String message = String.format("您拒绝了“%s”照相机操作，相关功能无法正常使用。", getString(R.string.app_name));
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The phone number is refreshed on every resume, so a number bound on another page shows
        // when the user returns; without one, the label shows the "click to bind" prompt.
        if (UserSession.getInstance().getUserInfo() != null &&
                !TextUtils.isEmpty(UserSession.getInstance().getUserInfo().getMobilePhone())) {
            tvPhone.setText(UserSession.getInstance().getUserInfo().getMobilePhone());
        } else {
            tvPhone.setText(R.string.eip_clickbind);
        }
    }
}
