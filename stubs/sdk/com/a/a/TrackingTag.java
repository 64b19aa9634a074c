/*
 * Stands in for the tag class of the bundled AT Internet XiTi tracker (com.a.a.d in the shrunk
 * build), missing from the recovered code. Plain stand-in: a tag collects hit parameters and is
 * sent through Tracker, whose stand-in NetworkClient keeps the hits locally and sends nothing.
 */
package com.a.a;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class TrackingTag {

    /**
     * Names of the parameters that Tracker adds to every hit.
     */
    public static final class ParamKey {
        public static final String VISITOR_ID = "vid";
        public static final String IDENTIFIER = "idclient";
        public static final String TIMESTAMP = "ts";
        public static final String TIME = "hl";
        public static final String FIRST_LAUNCH_FLAG = "fl";
        public static final String REFERRER = "ref";
        public static final String FIRST_LAUNCH_DATE = "fld";
        public static final String DAYS_SINCE_LAST = "dsl";
        public static final String LAUNCH_COUNT = "lc";

        private ParamKey() {
        }
    }

    /**
     * PAGE is a screen seen by the user; TASK is work done in the background (hit flag "bg=task").
     */
    public enum TagScope {
        PAGE,
        TASK
    }

    public enum ClickType {
        action,
        navigation
    }

    /**
     * Kept in insertion order; setting a name again replaces its value in place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private TagScope scope = TagScope.PAGE;

    public void setPage(String page) {
        put("p", page);
    }

    public void setLevel2(String level2) {
        put("s2", level2);
    }

    /**
     * A numeric id goes as "an", any other as "at"; the category goes as "ac".
     */
    public void setIdentifiedVisitor(Boolean numeric, String id, String category) {
        put(Boolean.TRUE.equals(numeric) ? "an" : "at", id);
        put("ac", category);
    }

    /**
     * Site custom variable: index "9" goes as "x9".
     */
    public void setCustomSiteVar(String index, String value) {
        put("x" + index, value);
    }

    /**
     * Page custom variable: index "2" goes as "f2", and an index already written "f2" is kept.
     */
    public void setCustomPageVar(String index, String value) {
        put(index.startsWith("f") ? index : "f" + index, value);
    }

    public void send() {
        Tracker.track(this);
    }

    public void send(TagScope scope) {
        this.scope = scope;
        send();
    }

    /**
     * Builds a click on the given page and sends it at once.
     */
    public void sendClick(String level2, String page, ClickType type) {
        setLevel2(level2);
        setPage(page);
        put("clic", type.name());
        send();
    }

    public TagScope getScope() {
        return scope;
    }

    /**
     * Background tasks are not the visitor's doing, so their hits do not carry the visitor id.
     */
    public boolean isSilent() {
        return scope == TagScope.TASK;
    }

    public void setStatus(String status) {
        put("st", status);
    }

    public void setConnectionState(Tracker.OfflineMode offlineMode, NetworkMonitor.ConnectionType connectionType) {
        put("om", offlineMode.name());
        put("cn", connectionType.name());
    }

    private synchronized void put(String name, String value) {
        params.put(name, value);
    }

    /**
     * The parameters as they follow the hit's base, each as "&name=value" with the value URL
     * encoded.
     */
    @Override
    public synchronized String toString() {
        return query(params);
    }

    /** Each parameter as "&name=value", the value URL encoded. */
    static String query(Map<String, String> params) {
        StringBuilder str = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            str.append('&').append(param.getKey()).append('=');
            try {
                str.append(URLEncoder.encode(param.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
        }
        return str.toString();
    }
}
