/*
 * Stateless helpers for pulling values out of fetched content: condition checks on task fields,
 * regex extraction with an optional named group, stream reading, and JsonPath and XPath queries
 * over text. The query helpers convert results to strings and turn failures into fixed fallbacks
 * instead of exceptions: an empty string from jsonPathFirst and the XPath helpers, and the text []
 * from jsonPathQuery.
 */
package ltd.crawl.util;

import android.text.TextUtils;

import com.google.code.regexp.Matcher;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jsoup.Jsoup;

import logging.Logger;

import ltd.crawl.CrawlTask;
import ltd.deepblue.eip.utils.GsonUtils;

import net.minidev.json.JSONArray;

import org.seimicrawler.xpath.JXDocument;
import org.seimicrawler.xpath.JXNode;

public class CrawlSelectors {
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * An empty field name means there is no condition, so it counts as selected. Otherwise the
     * resolved value decides: empty is false, and 0 or false in any letter case is false; e.g.
     * FALSE is false, while no or 1 is true.
     */
    public static boolean isSelectedTrue(CrawlTask task, String field) {
        if(TextUtils.isEmpty(field)) {
            return true;
        }
        String value = task.resolve(field);
        if(TextUtils.isEmpty(value)) {
            return false;
        }

        value = value.toLowerCase();
        switch (value) {
            case "0":
            case "false":
                return false;
            default:
                return true;
        }
    }

    /**
     * Each call runs find once, so repeated calls step through successive matches. If the pattern
     * declares a group named out and that group captured non-empty text, the group text is
     * returned; e.g. id=(?<out>\d+) on id=42 gives 42. Otherwise the whole match is returned.
     */
    public static String extractMatch(Matcher matcher) {
        if(!matcher.find()) {
            return "";
        }
        if(matcher.namedPattern().groupNames().contains("out")) {
            String extracted = matcher.group("out");
            if(TextUtils.isEmpty(extracted)) {
                return matcher.group();
            }
            return extracted;
        } else{
            return matcher.group();
        }
    }

    /**
     * Copies the stream in 64 KiB chunks until read returns -1 and decodes only at the end, so a
     * UTF-8 character split across two chunks still decodes intact; the stream is left open for
     * the caller.
     */
    public static String readStream(InputStream in)
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        for (;;) {
            int rd = in.read(buffer, 0, buffer.length);
            if (rd == -1) {
                break;
            }
            out.write(buffer, 0, rd);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * Parsing happens before the try, so only failures from read and the handling below fall back
     * to an empty string.
     */
    public static String jsonPathFirst(String json, String query) {
        DocumentContext jsonPathNode = JsonPath.parse(json);
        Logger.debug("JsonPathSelectEnd", json, query);

        try {
            Object data = jsonPathNode.read(query);
            Logger.debug("JsonPathSelectBengin", data.toString(), GsonUtils.toJson(data));
            Logger.debug("JsonPathSelectType", data.getClass().getSimpleName());
            // Only an exact JSONArray with elements is narrowed to its first element: a map
            // becomes JSON text and other values use toString. An empty array falls through to
            // data.toString().
            if (data.getClass() == JSONArray.class) {
                JSONArray jsonArray = (JSONArray) data;
                if (jsonArray.size() > 0) {
                    Object first = jsonArray.get(0);
                    if (first instanceof Map) {
                        return GsonUtils.toJson(first);
                    } else {
                        return first.toString();
                    }
                }
            }
            return data.toString();
        } catch (Exception e) {
            return "";
        }
    }



    public static String xpathSelectFirst(String html, String query) {
        try {

            // XPath runs over the children of the parsed body. If selNOne finds nothing, the
            // toString call in the logging throws, and the catch returns an empty string.
            JXNode jxNode = JXDocument
                    .create(Jsoup.parse(html).body().children())
                    .selNOne(query);

            Logger.debug("xpath", "xpath = " + query );
            Logger.debug("xpath", "jxNode = " + jxNode.toString());

            if (jxNode.isElement()) {             // 单节点元素
                return jxNode.toString();
            }else if (jxNode.isString()) {       // 单属性节点
                return jxNode.toString();
            }else {
                return jxNode.toString();   // 字符串
            }

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Unlike jsonPathFirst, the whole result is returned through toString, and any failure,
     * including invalid JSON, yields the text [].
     */
    public static String jsonPathQuery(String text, String path) {
        try {
            return JsonPath.parse(text).read(path).toString();
        } catch (Exception e) {
            return "[]";
        }
    }


    public static  String xpathSelectAll(String html, String query) {
        try {

            List<JXNode> jxNodeList =  JXDocument
                    .create(Jsoup.parse(html).body().children())
                    .selN(query);


            StringBuilder sb = new StringBuilder();

            // Element and attribute-string nodes are each followed by a newline, while other nodes
            // are appended with no separator.
            for (JXNode jxNode : jxNodeList) {
                if (jxNode.isElement()) {             // 单节点元素
                    sb.append(jxNode.toString());
                    sb.append("\n");
                }else if (jxNode.isString()) {       // 单属性节点
                    sb.append(jxNode.toString());
                    sb.append("\n");
                }else {
                    sb.append(jxNode.toString());   // 字符串
                }
            }

            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Null is ignored, and an IOException from close is printed rather than thrown, so this can
     * sit in a finally block without hiding an earlier exception.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
