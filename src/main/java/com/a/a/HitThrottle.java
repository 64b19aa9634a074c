/*
 * Makes time-based decisions from values stored in SharedPreferences. The first check is whether
 * enough minutes have passed since the last hit send, read from "ATLastHitSend" in yyyyMMddHHmm
 * form. The second is whether the stored remanent campaign has outlived its lifetime in days.
 * Tracker writes the last-send value through saveLastHitSend, and it clears the campaign when
 * isCampaignExpired returns true. A static helper reads an HTTP entity body into a single string.
 */
package com.a.a;

import android.content.SharedPreferences;
import android.text.format.DateUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HitThrottle {
    private SharedPreferences prefs;

    public HitThrottle(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * The interval is a count of minutes given as a decimal string, and a null interval returns
     * false. If the stored date is missing or cannot be parsed, the last-send minute stays 0, so
     * the comparison is made against the epoch. Example: last send at minute 100, now at minute
     * 130, interval "30" gives 30 >= 30, so the result is true.
     */
    public boolean isHitIntervalElapsed(String interval) {
        boolean isIntervalElapsed = false;
        Date currentDate = new Date();
        Date lastSendingDate = null;
        long lastSendingDateInMin = 0;
        long currentDateInMin = 0;
        long compareResult = 0;
        long hitInterval = 0;
        SimpleDateFormat lastSentUpParser = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
        // Despite its name, this value is in milliseconds. It is reduced to minutes further down.
        long currentDateInSec = currentDate.getTime();

        if (interval != null) {
            hitInterval = Long.parseLong(interval);
            try {
                lastSendingDate = lastSentUpParser.parse(prefs.getString("ATLastHitSend", ""));
                lastSendingDateInMin = lastSendingDate.getTime() / 1000 / 60;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            currentDateInMin = currentDateInSec / 1000 / 60;
            compareResult = currentDateInMin - lastSendingDateInMin;

            if (compareResult >= hitInterval) {
                isIntervalElapsed = true;
            }
        }
        return isIntervalElapsed;
    }

    /**
     * Lines are joined without separators, so any line breaks in the body are lost. If an
     * IOException occurs, it is printed and whatever text was read before it is returned. The
     * stream is closed in the finally block whenever it was opened.
     */
    public static String readEntity(HttpEntity httpEntity) {
        StringBuilder everything = new StringBuilder();
        InputStream is = null;
        try {
            is = httpEntity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine()) != null) {
                everything.append(line);
            }
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return everything.toString();
    }

    /**
     * Uses truncating division, so subtracting two results counts the day boundaries crossed since
     * the epoch, not full 24-hour spans.
     */
    private long daysSince(long timeInMilliseconds) {
        return timeInMilliseconds / DateUtils.DAY_IN_MILLIS;
    }

    /**
     * The input must have at least ten characters. The first ten match the yyyy-MM-dd pattern that
     * isCampaignExpired parses.
     */
    private String datePart(String dateStringWithTimeStamp) {
        return dateStringWithTimeStamp.substring(0, 10);
    }

    /**
     * "ATRemanentCampaign" holds JSON with "time" and "lifetime" fields, and a missing or empty
     * value returns false. If the JSON or the date fails to parse, both values stay 0, so the
     * campaign counts as expired. Example: campaign on day 10, now day 17, lifetime 7 gives 7 >=
     * 7, so it is expired.
     */
    public boolean isCampaignExpired() {
        boolean isExpired = false;
        Date currentDate = new Date();
        long currentDateInMillisecond = currentDate.getTime();
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String campaginString = prefs.getString("ATRemanentCampaign", null);
        if(campaginString != null && !campaginString.isEmpty()) {
            long campaignDateTimeStamp = 0;
            long campaignLifeTime = 0;
            try {
                JSONObject campaginJson = new JSONObject(campaginString);
                Date campaignDate = parser.parse(datePart(campaginJson.get("time").toString()));
                campaignDateTimeStamp = campaignDate.getTime();
                campaignLifeTime = Long.parseLong(campaginJson.get("lifetime").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (daysSince(currentDateInMillisecond) - daysSince(campaignDateTimeStamp) >= campaignLifeTime)
                isExpired = true;
        }
        return isExpired;
    }
}
