/*
 * Pairs a URL with an OkHttp Cookie object, and Gson annotations name the JSON keys "Url" and
 * "Cookie". It has the same shape as StringCookie but keeps the cookie parsed rather than as raw
 * text.
 */
package model;

import com.google.gson.annotations.SerializedName;

import okhttp3.Cookie;

public class UrlCookie {
    @SerializedName("Url")
    public String url;

    @SerializedName("Cookie")
    public Cookie cookie;

    public UrlCookie() {
    }

    public Cookie getCookie() {
        return cookie;
    }

    public String getUrl() {
        return url;
    }

    public void setCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public UrlCookie(String url, Cookie cookie) {

        this.url = url;
        this.cookie = cookie;
    }
}
