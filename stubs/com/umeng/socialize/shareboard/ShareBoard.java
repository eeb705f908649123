package com.umeng.socialize.shareboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng share SDK (not served): the share board ShareAction.open shows. Here it
 * is a plain list dialog: the config's title, one row per button label in the order added, and
 * the config's cancel button. A tapped row closes the dialog and goes to the board listener with
 * the button and its platform.
 */
public class ShareBoard {
    private final Activity activity;
    private final List<SnsPlatform> platforms;
    private final ShareBoardConfig config;
    private ShareBoardlistener listener;

    public ShareBoard(Activity activity, List<SnsPlatform> platforms, ShareBoardConfig config) {
        this.activity = activity;
        this.platforms = new ArrayList<>(platforms);
        this.config = config != null ? config : new ShareBoardConfig();
    }

    public void setShareBoardlistener(ShareBoardlistener listener) {
        this.listener = listener;
    }

    public void show() {
        CharSequence[] labels = new CharSequence[platforms.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = platforms.get(i).mShowWord;
        }
        final ShareBoardlistener tapListener = listener;
        new AlertDialog.Builder(activity)
                .setTitle(config.mTitleText)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (tapListener != null) {
                            SnsPlatform tapped = platforms.get(which);
                            tapListener.onclick(tapped, tapped.mPlatform);
                        }
                    }
                })
                .setNegativeButton(config.mCancelBtnText, null)
                .show();
    }
}
