package com.umeng.socialize.shareboard;

/**
 * Stand-in for the Umeng share SDK (not served): the look of the share board. The stand-in
 * board (a plain list dialog, see ShareAction.open) uses the title and the cancel text.
 */
public class ShareBoardConfig {
    public static int BG_SHAPE_NONE = 0;

    String mTitleText = "选择要分享到的平台";
    String mCancelBtnText = "取消分享";
    int mMenuBgShape;

    public ShareBoardConfig setTitleText(String title) {
        mTitleText = title;
        return this;
    }

    public ShareBoardConfig setCancelButtonText(String text) {
        mCancelBtnText = text;
        return this;
    }

    /** The shape behind each icon; the stand-in board draws no icons. */
    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        mMenuBgShape = shape;
        return this;
    }
}
