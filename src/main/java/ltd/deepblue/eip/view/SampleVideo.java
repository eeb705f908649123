/*
 * Extends the GSY standard player with one extra inflated layout and hands that layout's child
 * views out through getters, so callers fill in the image, the texts and the like state and attach
 * their own click handlers. Both constructors run init after the player's own setup, and nothing
 * here sets content or listeners.
 */
package ltd.deepblue.eip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sackcentury.shinebuttonlib.ShineButton;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import ltd.deepblue.eip.R;

/**
 * The video moment player: the standard player with the moment's blurred cover behind it, its
 * author's head and name, date, description, a back button and the like button with its count.
 */
public class SampleVideo extends StandardGSYVideoPlayer {
    /**
     * Each of these fields is looked up once in init from the inflated layout, and one stays null
     * if the layout lacks its id.
     */
    private ImageView gaussBgView;
    private ImageView userHeaderView;
    private ImageView localBackButton;
    private TextView descriptionTextView;
    private TextView momentTextView;
    private TextView dateTextView;
    private TextView likedCountTextView;
    private View btnLikedExt;
    private ShineButton likedButton;

    public SampleVideo(Context context) {
        super(context);
        init(context);
    }

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true, the layout's views become children of this player and inflate
        // returns the player itself, so the lookups below search the whole player tree.
        View view = LayoutInflater.from(context).inflate(R.layout.view_sample_video, this, true);
        gaussBgView = view.findViewById(R.id.iv_gauss_bg);
        userHeaderView = view.findViewById(R.id.iv_user_header);
        localBackButton = view.findViewById(R.id.iv_video_back);
        descriptionTextView = view.findViewById(R.id.tv_video_description);
        momentTextView = view.findViewById(R.id.tv_video_moment);
        dateTextView = view.findViewById(R.id.tv_video_date);
        likedCountTextView = view.findViewById(R.id.tv_liked_count);
        btnLikedExt = view.findViewById(R.id.btn_liked_ext);
        likedButton = view.findViewById(R.id.btn_liked);
    }

    /**
     * The getters return the same view objects every time, with no copy or wrapper.
     */
    public ImageView getGaussBgView() {
        return gaussBgView;
    }

    public ImageView getUserHeaderView() {
        return userHeaderView;
    }

    public ImageView getLocalBackButton() {
        return localBackButton;
    }

    public TextView getDescriptionTextView() {
        return descriptionTextView;
    }

    public TextView getMomentTextView() {
        return momentTextView;
    }

    public TextView getDateTextView() {
        return dateTextView;
    }

    public TextView getLikedCountTextView() {
        return likedCountTextView;
    }

    public View getBtnLikedExt() {
        return btnLikedExt;
    }

    public ShineButton getLikedButton() {
        return likedButton;
    }
}
