/*
 * Represents one tracking hit, which carries either a tag whose URL is built later or a ready URL.
 * When the mode is not NO_MODE, the constructor appends "&olt=" and the hit's timestamp to the
 * URL. The timestamp is fixed the first time it is read. Tracker uses any mode other than NO_MODE
 * as the id it passes to the store when deleting a sent hit.
 */
package com.a.a;

import android.content.ContentValues;
import android.text.TextUtils;

public class Hit {
    /**
     * A mode of -1 means the URL is kept exactly as given, with no "&olt=" suffix added.
     */
    public static int NO_MODE = -1;
    private String url;
    private TrackingTag tag;
    private int mode = Hit.NO_MODE;
    private long timestamp;
    private boolean offline;

    public Hit(TrackingTag tag, boolean offline, int mode) {
        this.init(null, tag, offline, mode, 0);
    }

    public Hit(String url, int mode, long timestamp) {
        this.init(url, null, true, mode, timestamp);
    }

    public Hit(String url) {
        this.init(url, null, true, Hit.NO_MODE, 0);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public TrackingTag getTag() {
        return this.tag;
    }

    /**
     * True only when the URL is null or empty and there is also no tag, so a tag-only hit is not
     * blank.
     */
    public boolean isBlank() {
        return TextUtils.isEmpty(this.url) && this.tag == null;
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Zero means unset: the first call stores the current time, and every later call returns that
     * same value.
     */
    public long getTimestamp() {
        if (timestamp == 0) {
            timestamp = System.currentTimeMillis();
        }
        return timestamp;
    }

    public ContentValues toContentValues(int opts) {
        ContentValues values = new ContentValues();
        // Any opts value other than 0 returns an empty ContentValues. Reading the timestamp here
        // may fix it to the current time.
        if (opts == 0) {
            values.put("url", url);
            values.put("time_stamps", this.getTimestamp());
        }
        return values;
    }

    private void init(String url, TrackingTag tag, boolean offline, int mode, long timestamp) {
        this.tag = tag;
        this.mode = mode;
        this.timestamp = timestamp;
        this.offline = offline;
        if (mode != Hit.NO_MODE) {
            StringBuilder urlWithStamp = new StringBuilder(url);
            urlWithStamp.append("&olt=");
            Tracker.appendTimestamp(urlWithStamp, getTimestamp());
            this.url = urlWithStamp.toString();
        } else {
            this.url = url;
        }
    }

}
