/*
 * Mutable settings for one task: a title and name, a path, a parameter map, a timeout, a cookie
 * jar, a source and a target, and an enabled flag that starts true.
 */
package model;

import java.util.Map;

import ltd.crawl.util.MemoryCookieJar;

public class TaskConfig {
    public String title;
    public String name;
    public String path;
    public Map<String, Object> params;
    public int timeout;
    public MemoryCookieJar owner;
    public boolean enabled = true;
    public String source;
    public String target;

    public static class Kind {
        public final static int FIRST = 1;

        public final static int SECOND = 2;
    }
}
