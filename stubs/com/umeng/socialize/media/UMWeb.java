package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK (not served): a web page link to share.
 */
public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        super(url);
    }
}
