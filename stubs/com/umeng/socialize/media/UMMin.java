package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK (not served): a WeChat mini-program card to share; url is the
 * page shown by WeChat versions without mini programs.
 */
public class UMMin extends BaseMediaObject {
    private String path;
    private String userName;

    public UMMin(String url) {
        super(url);
    }

    public String getPath() {
        return path;
    }

    /** The page of the mini program the card opens. */
    public void setPath(String path) {
        this.path = path;
    }

    public String getUserName() {
        return userName;
    }

    /** The mini program's original id. */
    public void setUserName(String userName) {
        this.userName = userName;
    }
}
