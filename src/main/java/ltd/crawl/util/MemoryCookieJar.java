/*
 * Keeps OkHttp cookies in memory, keyed by scheme, domain, path and name, so a later cookie with
 * the same key replaces the earlier one. OkHttp fills it through saveFromResponse and reads it
 * through loadForRequest. addCookies, removeCookies and putAll change it directly. exportCookies,
 * toJson and loadCookies turn the store into a list of url and cookie-string pairs and back;
 * loading merges into the current store rather than clearing it.
 */
package ltd.crawl.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import logging.Logger;
import ltd.deepblue.eip.utils.GsonUtils;

import model.StringCookie;
import model.UrlCookie;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class MemoryCookieJar implements CookieJar {

    private static String cookieKey(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" +
                cookie.domain() + cookie.path() + "|" +
                cookie.name();
    }

    private static String cookieBaseUrl(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" +
                cookie.domain() + cookie.path();
    }

    /**
     * Shared between OkHttp calls, so a concurrent map lets requests read while responses write.
     */
    public volatile Map<String, UrlCookie> cookieStore = new ConcurrentHashMap<>();

    /**
     * Returns true only when the list is non-empty and every entry was stored. An entry that fails
     * to parse throws, and the catch returns false, but entries stored before it remain.
     */
    public boolean loadCookies(String cachedCookie) {
        try {
            // 解析缓存的cookies
            List<StringCookie> cachedCookies = GsonUtils.jsonArrayToList(cachedCookie, StringCookie.class);

            for(StringCookie cookie : cachedCookies) {
                // 转换为okhttp3的cookie对象
                Cookie newCookie = Cookie.parse(HttpUrl.parse(cookie.url), cookie.cookie);
                UrlCookie urlCookie = new UrlCookie();
                urlCookie.cookie = newCookie;
                urlCookie.url = cookie.url;
                cookieStore.put(cookieKey(newCookie), urlCookie);
            }
            return !cachedCookies.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public List<StringCookie> exportCookies() {
        List<StringCookie> list = new ArrayList<>();
        for(UrlCookie cookie : cookieStore.values()) {
            StringCookie stringCookie = new StringCookie();
            stringCookie.url = cookie.url;
            stringCookie.cookie = cookie.cookie.toString();
            list.add(stringCookie);
        }
        return list;
    }

    public void addCookies(String url, String cookies) {
        // Each semicolon-separated piece is parsed as its own cookie against url, and pieces that
        // do not parse are skipped.
        String[] cookieList = cookies.split(";");
        for (String cookie : cookieList) {
            Cookie newCookie = Cookie.parse(HttpUrl.parse(url), cookie);
            if (newCookie == null) continue;
            cookieStore.put(cookieKey(newCookie), new UrlCookie(url, newCookie));
        }
    }

    public String toJson() {
        return GsonUtils.toJson(exportCookies());
    }

    public synchronized void putAll(List<Cookie> cookies) {
        for(Cookie cookie : cookies) {
            // No request URL is given here, so the stored url is rebuilt from the cookie's own
            // scheme, domain and path.
            cookieStore.put(cookieKey(cookie), new UrlCookie(cookieBaseUrl(cookie), cookie));
        }
    }

    public void removeCookies(String url, String cookies) {
        String[] cookieList = cookies.split(";");
        for (String c : cookieList) {
            // Pieces are parsed the same way as in addCookies, so the computed key matches the
            // stored entry.
            Cookie cookie = Cookie.parse(HttpUrl.parse(url), c);
            if (cookie == null) continue;
            cookieStore.remove(cookieKey(cookie));
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
        List<Cookie> cookies = new ArrayList<>();

        for(UrlCookie cookie : cookieStore.values()) {
            if(cookie.cookie.matches(httpUrl)) {
                // Session cookies are always sent, and persistent ones only until expiresAt;
                // expired entries are skipped but stay in the store.
                if(!cookie.cookie.persistent() || cookie.cookie.expiresAt() >= Calendar.getInstance().getTimeInMillis()) {
                    cookies.add(cookie.cookie);
                }
            }
        }
        return cookies;
    }

    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
        for(Cookie cookie : list) {
            UrlCookie urlCookie = new UrlCookie();
            urlCookie.cookie = cookie;
            // The response URL is kept so that a later exportCookies and loadCookies round trip
            // can parse this cookie against it again.
            urlCookie.url = httpUrl.toString();
            cookieStore.put(cookieKey(cookie), urlCookie);
        }

        //打印cookie数
        Logger.debug("saveFromResponse", httpUrl.url().toString(), list.size());
    }
}
