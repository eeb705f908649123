/*
 * Shows one moment's video on a full-screen page reached through the route
 * "/App/Home/VideoDetail". `injectRouteParams` has ARouter fill `item`. `initView` then reads that
 * item to choose the video URL, fill the player's text, avatar and blurred background, wire the
 * buttons, and start playback right away. A like control lets the user like the item once: it
 * raises the shown count locally, sends the id through `MomentLikeHandler.LikeSender` and posts
 * the changed item on EventBus. Back presses first leave fullscreen, and the pause, resume and
 * destroy callbacks drive the player; playback that finishes on its own closes the page.
 */
package ltd.deepblue.eip.ui.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityVideoDetailBinding;
import ltd.deepblue.eip.http.callback.MomentLikeHandler;
import ltd.deepblue.eip.http.model.config.MomentItem;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.utils.glide.ImageLoader;
import ltd.deepblue.eip.view.SampleVideo;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import logging.Logger;

@Route(path = "/App/Home/VideoDetail")
public class VideoDetailActivity extends DataBindingActivity<ActivityVideoDetailBinding> {

    /**
     * Intent extra key for a video URL; when that extra is non-empty it wins over the URL stored
     * in `item`.
     */
    public static final String VIDEO_PATH_KEY = "VIDEO_PATH";
    /**
     * Transition name given to the player view so a shared-element transition can match it with a
     * view of the same name.
     */
    public static final String IMG_TRANSITION_KEY = "IMG_TRANSITION";

    private SampleVideo videoPlayer;

    /**
     * Created in `initView` with automatic rotation turned off, then driven by the fullscreen
     * button and back presses; `onBackPressed` and `onDestroy` null-check it in case `initView`
     * has not run.
     */
    OrientationUtils orientationUtils;

    private final boolean isTransition = false;

    /**
     * Set only by `setupSharedElementListener`, holding the window's shared-element enter
     * transition or null.
     */
    private Transition transition;

    private String videoPath;

    /**
     * Set by ARouter injection from the "item" extra; `initView` dereferences it and its video
     * without null checks, so it must be present before `initView`.
     */
    @Autowired
    MomentItem item;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    /**
     * Playback starts at once here, before the transition name is set, rather than waiting for any
     * transition to end.
     */
    private void startVideoWithTransition() {
        videoPlayer.startPlayLogic();
        ViewCompat.setTransitionName(videoPlayer, IMG_TRANSITION_KEY);
    }


    @TargetApi(21)
    private boolean setupSharedElementListener() {
        // Returns true only when the window has a shared-element enter transition and a listener
        // was attached to it; otherwise it returns false and starts nothing.
        transition = getWindow().getSharedElementEnterTransition();
        if (transition != null) {
            transition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // Playback is deferred until the shared element lands, and removing the
                    // listener right after makes it fire only once.
                    videoPlayer.startPlayLogic();
                    transition.removeListener(this);
                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
            return true;
        }
        return false;
    }

    @Override
    protected void injectRouteParams() {
        // Runs the matching ARouter injector, which parses the "item" extra into `item`.
        ARouter.getInstance().inject(this);
    }

    @Override
    public void initView() {
        videoPlayer = binding.videoPlayer;

        // The extra is read and assigned inside the condition; only when it is null or empty does
        // the URL fall back to the item's video, so an extra of "" still plays the item's own
        // video.
        if (getIntent() != null && TextUtils.isEmpty(videoPath = getIntent().getStringExtra(VIDEO_PATH_KEY))){
            videoPath = item.getVideo().getVideoUrl();
        }

        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, videoPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);

        //循环
        videoPlayer.setLooping(false);

        videoPlayer.setIsTouchWiget(true);
        videoPlayer.setRotateViewAuto(false);
        videoPlayer.setLockLand(true);
        videoPlayer.setShowFullAnimation(true);
        videoPlayer.setNeedLockFull(false);
        videoPlayer.setSeekRatio(1.0f);
        // Controls hide after 4 * 1000 = 4000 ms without interaction.
        videoPlayer.setDismissControlTime(4 * 1000);
        videoPlayer.setShrinkImageRes(R.drawable.btn_pack_up);
        videoPlayer.setEnlargeImageRes(R.drawable.btn_full_screen);

        //设置播放URL
        videoPlayer.setUp(videoPath, true, "");
        //设置描述信息
        videoPlayer.getDescriptionTextView().setText(item.getDescription());
        //设置用户昵称
        videoPlayer.getMomentTextView().setText(item.getCreateUserName());
        //设置创建日期
        videoPlayer.getDateTextView().setText(item.getFShowDate());
        videoPlayer.setBottomProgressBarDrawable(getResources().getDrawable(R.drawable.video_new_progress));
        //设置音量
        videoPlayer.setDialogVolumeProgressBar(getResources().getDrawable(R.drawable.video_new_volume_progress_bg));
        videoPlayer.setDialogProgressBar(getResources().getDrawable(R.drawable.video_new_progress));
        videoPlayer.setBottomShowProgressBarDrawable(
                getResources().getDrawable(R.drawable.video_new_seekbar_progress),
                getResources().getDrawable(R.drawable.video_new_seekbar_thumb));

        //设置用户头像
        ImageLoader.loadAvatar(videoPlayer.getUserHeaderView(), item.getIcon());

        //设置图片高斯
        ImageLoader.loadGaussBlur(videoPlayer.getGaussBgView(), item.getVideo().getThumbnail());

        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The orientation helper reacts to the click first, then the player opens its own
                // fullscreen window tied to this activity.
                orientationUtils.resolveByClick();
                videoPlayer.startWindowFullscreen(VideoDetailActivity.this, true, true);
            }
        });

        videoPlayer.getLocalBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Unlike the local back button, the player's back button can be null, so its listener is
        // attached only when it exists.
        if (videoPlayer.getBackButton() != null) {
            videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        videoPlayer.setIsTouchWiget(true);

        Logger.log(item.getDescription());

        //视频播放
        startVideoWithTransition();

        //视频点赞
        TextView likedCountTextView = videoPlayer.getLikedCountTextView();
        // The count is shown as its decimal text, e.g. a like count of 12 shows "12".
        likedCountTextView.setText(String.valueOf(item.getLikeCount()));
        View btnLikedExt = videoPlayer.getBtnLikedExt();
        ShineButton likedButton = videoPlayer.getLikedButton();
        // The heart starts in the item's current liked state.
        likedButton.setChecked(item.isLiked());
        // Direct taps on the heart are blocked; liking only goes through `btnLikedExt`, which
        // drives the heart itself.
        likedButton.setEnabled(false);
        likedButton.setOnAnimatorListener(new ShineButton.OnAnimatorListener() {
            @Override
            public void onAnimationStart() {
                // While the shine animation runs, the outer like area is disabled so rapid taps
                // cannot start it again mid-animation.
                btnLikedExt.setEnabled(false);
            }

            @Override
            public void onAnimationEnd() {
                btnLikedExt.setEnabled(true);
            }
        });
        btnLikedExt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is raised locally without waiting on onLiked, e.g. 12 becomes 13.
                // A tap on an item already liked does nothing; otherwise the count rises by one
                // and the changed item is handed to the default EventBus.
                if (item.isLiked()) {
                    return;
                }
                // Triggers the heart's own click handling so it animates as if tapped, even though
                // it is disabled for direct touches.
                likedButton.performClick();
                // Only the item id is sent; the local count is raised without waiting for any
                // answer.
                MomentLikeHandler.LikeSender.sendLike(item.getId());
                long likeCount = item.getLikeCount() + 1;
                item.setLikeCount(likeCount);
                item.setLiked(true);
                likedCountTextView.setText(String.valueOf(likeCount));
                org.greenrobot.eventbus.EventBus.getDefault().post(item);
            }
        });


        videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onStartPrepared(String s, Object... objects) {

            }

            @Override
            public void onPrepared(String s, Object... objects) {

            }

            @Override
            public void onAutoComplete(String s, Object... objects) {
                // When playback reaches its end on its own, the page closes instead of looping,
                // which matches `setLooping(false)` earlier.
                finish();
            }

            @Override
            public void onClickStartIcon(String s, Object... objects) {

            }

            @Override
            public void onClickStartError(String s, Object... objects) {

            }

            @Override
            public void onClickStop(String s, Object... objects) {

            }

            @Override
            public void onClickStopFullscreen(String s, Object... objects) {
            }

            @Override
            public void onClickResume(String s, Object... objects) {
            }

            @Override
            public void onClickResumeFullscreen(String s, Object... objects) {
            }

            @Override
            public void onClickSeekbar(String s, Object... objects) {
            }

            @Override
            public void onClickSeekbarFullscreen(String s, Object... objects) {
            }

            @Override
            public void onComplete(String s, Object... objects) {
            }

            @Override
            public void onEnterFullscreen(String s, Object... objects) {
            }

            @Override
            public void onQuitFullscreen(String s, Object... objects) {
            }

            @Override
            public void onQuitSmallWidget(String s, Object... objects) {
            }

            @Override
            public void onEnterSmallWidget(String s, Object... objects) {
            }

            @Override
            public void onTouchScreenSeekVolume(String s, Object... objects) {
            }

            @Override
            public void onTouchScreenSeekPosition(String s, Object... objects) {
            }

            @Override
            public void onTouchScreenSeekLight(String s, Object... objects) {
            }

            @Override
            public void onPlayError(String s, Object... objects) {
            }

            @Override
            public void onClickStartThumb(String s, Object... objects) {
            }

            @Override
            public void onClickBlank(String s, Object... objects) {
            }

            @Override
            public void onClickBlankFullscreen(String s, Object... objects) {
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Orientation is restored before anything else so that leaving fullscreen or the page
        // happens in portrait.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        // If the player was in its fullscreen window, this back press only leaves fullscreen and
        // the page stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        // From API 21 the default back handling runs; below that, the page is closed manually
        // after a 500 ms delay.
        if (Build.VERSION.SDK_INT >= 21) {
            super.onBackPressed();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    // The callback is cleared before all videos are released, so a completion or
                    // other callback does not reach an activity that is already finishing.
                    videoPlayer.setVideoAllCallBack(null);
                    GSYVideoManager.releaseAllVideos();
                    overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out);
                }
            }, 500);
        }
    }

    @TargetApi(19)
    @Override
    protected void onDestroy() {
        // The player is released before the superclass teardown, and the orientation listener
        // afterwards; the null check covers a page destroyed before `initView`.
        videoPlayer.release();
        super.onDestroy();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Playback follows the page's visibility: it pauses when the page pauses and resumes with
        // it in `onResume`.
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }
}
