/*
 * Pairs a URL with its cookie kept as a raw string. Gson maps the JSON keys "Url" and "Cookie"
 * onto these fields. Unlike UrlCookie, the cookie is not parsed into an object.
 */
package model;

import com.google.gson.annotations.SerializedName;

public class StringCookie {
    @SerializedName("Url")
    public String url;

    @SerializedName("Cookie")
    public String cookie;

    public StringCookie() {
    }

    public String getCookie() {
        return cookie;
    }

    public String getUrl() {
        return url;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public StringCookie(String url, String cookie) {
        this.url = url;
        this.cookie = cookie;
    }
}
