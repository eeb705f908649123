package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK (not served): what every shared item has, a title, a
 * description and a thumbnail.
 */
public abstract class BaseMediaObject {
    protected String mText;
    private String mTitle;
    private String mDescription;
    private UMImage mThumb;

    protected BaseMediaObject() {
    }

    protected BaseMediaObject(String text) {
        mText = text;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }
}
