/*
 * Runs the tracking pipeline from a singleton built by create. track hands each tag to a new
 * thread. That thread waits until the identifier provider is ready, then either stores the built
 * URL at once (OfflineModeAlways) or pushes a Hit onto pendingHits and schedules drainTask on a
 * single-thread scheduler. Each drain run pops one hit, and processHit first resends any stored
 * hits, then sends the current one, storing it on failure unless the mode is OfflineModeNever.
 * URLs longer than 1600 characters are split by splitHits into numbered parts that are queued
 * again. Launch counters, the do-not-track flag and campaign data live in the "ATPrefs"
 * preferences.
 */
package com.a.a;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

/**
 * Main tracker. Initializes the tracking and sends the hits built from tags.
 */
public class Tracker {

    public enum NuggadStatus {
        NUGGADREQUEST_SUCCESS,
        NUGGADREQUEST_FAILURE,
    }

    /**
     * dispatch chooses the path from this value. Whether a failed send gets stored is decided by
     * queueIfOffline, which skips storage only for OfflineModeNever.
     */
    public enum OfflineMode {
        /**
         * offline hits are never managed
         */
        OfflineModeNever,
        /**
         * hits are stored offline if the internet connection fails
         */
        OfflineModeRequired,
        /**
         * all hits are stored offline
         */
        OfflineModeAlways
    }

    public enum IdType {
        ADVERTISING_ID,
        ANDROID_ID,
    }

    /**
     * Only create assigns this, so getInstance returns null until create has run.
     */
    private static Tracker instance = null;

    public static Tracker getInstance() {
        return instance;
    }

    Context context() {
        return context;
    }

    private static boolean debugEnabled;
    /**
     * Holds only the latest message, because logDebug overwrites it on each call.
     */
    private static String debugLog = "";

    private static boolean hashingEnabled = false;
    public static void setHashingEnabled(boolean hashingEnabled) {
        Tracker.hashingEnabled = hashingEnabled;
    }
    public static boolean isHashingEnabled() { return Tracker.hashingEnabled; }

    /**
     * Must only be called after create, because it reaches the preferences through the singleton's
     * context. When the flag is on, getIdentifier returns "opt-out".
     */
    public static void setDoNotTrack(boolean doNotTrackEnabled) {
        SharedPreferences prefs = getInstance().context().getSharedPreferences("ATPrefs", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("ATDoNotTrackEnabled", doNotTrackEnabled).apply();
    }

    public static boolean isDoNotTrack() {
        SharedPreferences prefs = getInstance().context().getSharedPreferences("ATPrefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("ATDoNotTrackEnabled", false);
    }

    private NetworkMonitor reachability;
    private IdentifierProvider identifier;
    private String siteId;
    private String site;
    private String visitorId;

    public OfflineMode offlineMode;

    private String firstLaunchDate;
    private int firstLaunchCount;
    private int launchCount;
    /**
     * Computed once per Tracker construction by updateLastLaunch.
     */
    private long daysSinceLastLaunch;

    /**
     * Counts hits built by this instance. Only the first two include the days-since-last-launch
     * and launch-count parameters.
     */
    private int firstLaunchHitCount;

    private String currentCampaign;
    private String host;
    private String scheme = "http";
    private Context context;
    private HitThrottle throttle;

    // variables used for hit storage
    private HitStore hitStore;
    /**
     * A single worker thread, so drain runs and OfflineModeAlways store tasks execute one at a
     * time.
     */
    private final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    /**
     * enqueue inserts at index 0 while pop removes the last element, so hits are processed oldest
     * first.
     */
    private final Stack<Hit> pendingHits = new Stack<>();
    /**
     * Each run handles at most one hit. enqueue schedules one run per hit it adds, so the number
     * of runs matches the number of hits.
     */
    private final Runnable drainTask = new Runnable() {
        public void run() {
            Hit hit = null;
            synchronized (pendingHits) {
                if (!pendingHits.empty()) {
                    hit = pendingHits.pop();
                }
            }
            if (hit != null) {
                processHit(hit);
                if (pendingHits.empty()) {

                }
            }
        }
    };

    /**
     * Renders the time of day with a literal 'x' between the parts, for example 09x05x07. buildUrl
     * uses it for the TIME parameter.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH'x'mm'x'ss", Locale.getDefault());

    /**
     * The store is opened first so that later steps can use it. Every construction increments the
     * persisted launch count and recomputes the days since the last launch. The previous default
     * uncaught-exception handler is passed to a CrashReporter installed in its place.
     */
    private Tracker(final Context context,
                    final String siteId,
                    final String site,
                    final String visitorId,
                    final OfflineMode offlineMode,
                    final IdType idType) {
        this.siteId = siteId;
        this.site = site;
        this.visitorId = visitorId;
        this.offlineMode = offlineMode;
        this.host = ".xiti.com";
        this.context = context;

        // restore hit storage
        initStore(context);

        this.reachability = new NetworkMonitor(context);
        this.identifier = new IdentifierProvider(context, idType);

        SharedPreferences prefs = context().getSharedPreferences("ATPrefs", Context.MODE_PRIVATE);
        throttle = new HitThrottle(prefs);

        // retrieve previous first launch informations
        firstLaunchDate = prefs.getString("ATFirstLaunch", "");
        firstLaunchCount = prefs.getInt("ATFirstLaunchCount", 0);
        firstLaunchHitCount = 0;

        // set current launch infos
        incrementLaunchCount(prefs);
        updateLastLaunch(prefs);

        Thread.setDefaultUncaughtExceptionHandler(
                new CrashReporter(Thread.getDefaultUncaughtExceptionHandler()));

        if (throttle.isCampaignExpired()) {
            // Per the SharedPreferences editor contract, storing null removes the key, so later
            // isCampaignExpired calls return false.
            prefs.edit().putString("ATRemanentCampaign", null).apply();
        }
    }

    /**
     * The last launch is stored date-only, so the difference runs from midnight of that day and is
     * truncated to whole days. Example: stored yesterday, now 15:00 today, gives 39 hours, which
     * is 1 day. If the stored value fails to parse, the field keeps its value. The current date is
     * written afterwards in every case.
     */
    private void updateLastLaunch(final SharedPreferences prefs) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String lastLaunchDateStr = prefs.getString("ATLastLaunch", "");
        Date currentLaunch = new Date();

        if (lastLaunchDateStr.length() == 0) {
            daysSinceLastLaunch = 0;
        } else {
            try {
                Date lastLaunchDate = df.parse(lastLaunchDateStr);
                long day = currentLaunch.getTime() - lastLaunchDate.getTime();
                daysSinceLastLaunch = day / (24 * 60 * 60 * 1000);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        prefs.edit().putString("ATLastLaunch", df.format(currentLaunch)).apply();
    }

    /**
     * The persisted counter is increased once per construction, so the first launch ever yields 1.
     */
    private void incrementLaunchCount(final SharedPreferences prefs) {
        int currentLaunchCount = prefs.getInt("ATLaunchCount", 0);
        launchCount = ++currentLaunchCount;
        prefs.edit().putInt("ATLaunchCount", launchCount).apply();
    }

    /**
     * Written with the same yyyyMMddHHmm pattern that HitThrottle.isHitIntervalElapsed parses.
     */
    public void saveLastHitSend() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
        SharedPreferences prefs = context().getSharedPreferences("ATPrefs", Context.MODE_PRIVATE);
        prefs.edit().putString("ATLastHitSend", df.format(new Date())).apply();
    }

    /**
     * Create your tracker; hits are never stored offline.
     *
     * @param context
     *         Your main Activity or Application context
     * @return the first created tracker
     */
    public static Tracker create(final Context context,
                                 final String siteId,
                                 final String site,
                                 final String visitorId) {
        // Only the first call constructs an instance, with OfflineModeNever and a null id type.
        // Later calls ignore their arguments and return the existing tracker.
        if (Tracker.getInstance() == null)
            Tracker.instance = new Tracker(context, siteId, site, visitorId, OfflineMode.OfflineModeNever, null);
        return Tracker.getInstance();
    }

    /**
     * Called before create, this logs an IllegalStateException and drops the tag.
     */
    public static void track(final TrackingTag tag) {
        if (Tracker.getInstance() == null)
            Tracker.logException("Error when trying to use ATTag", new IllegalStateException("ATTag must be initialized before use."));
        else
            Tracker.getInstance().dispatch(tag);
    }

    private void dispatch(final TrackingTag tag) {
        new Thread() {
            @Override
            public void run() {
                // Polls every 200 ms until the identifier provider reports ready. An interrupted
                // sleep is printed and polling continues.
                while (!identifier.ready) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // This is the same object as tag, so setStatus below changes the caller's tag.
                final TrackingTag copy = tag;
                // In this mode nothing is sent here. The URL is built and stored on the scheduler
                // thread.
                if (offlineMode == OfflineMode.OfflineModeAlways) {
                    copy.setStatus("offline");
                    Runnable runnable = new Runnable() {
                        public void run() {
                            storeHit(Tracker.this.buildUrl(copy));
                        }
                    };
                    try {
                        scheduler.execute(runnable);
                    } catch (Exception e) {

                    }
                } else if (offlineMode == OfflineMode.OfflineModeRequired) {
                    // Both queued paths go through processHit. Whether a failed send is stored is
                    // decided by offlineMode, not by the flag passed here.
                    enqueue(new Hit(copy, false, Hit.NO_MODE));
                } else if (offlineMode == OfflineMode.OfflineModeNever) {
                    enqueue(new Hit(copy, true, Hit.NO_MODE));
                }
            }
        }.start();
    }

    /**
     * Hashes "AT" followed by the id, using the platform default charset, and returns lowercase
     * hex with two characters per byte (64 in all). Masking with 0xff turns byte -1 into "ff", and
     * byte 0x0a gives "a", which is padded to "0a". Any exception yields "".
     */
    static String sha256Hex(String id) {
        String identifier = "AT" + id;
        String sha256 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(identifier.getBytes());
            byte byteData[] = md.digest();
            //convert the bytes to hex format
            StringBuilder hexString = new StringBuilder();
            for (byte aByteData : byteData) {
                String hex = Integer.toHexString(0xff & aByteData);
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            sha256 = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sha256;
    }

    /**
     * Builds the URL in a fixed order: scheme, siteId plus host, path and site, then the library
     * version, the tag's own parameters, the visitor id, the identifier parameters, the timestamp,
     * the time of day, and the first-launch fields. It also advances the persisted first-launch
     * count and the in-memory first-launch hit count, so each call has side effects.
     */
    private String buildUrl(TrackingTag tag) {
        StringBuilder url = new StringBuilder(scheme);
        url.append("://").append(siteId).append(host).append("/hit.xitif").append("?s=").append(site).append("&vtag=").append("1.6.000");
        if (tag != null) {
            url.append(tag.toString());
            // Silent tags leave out the visitor id. If encoding fails, the value after "=" is left
            // empty.
            if (!tag.isSilent() && !TextUtils.isEmpty(visitorId)) {
                url.append('&').append(TrackingTag.ParamKey.VISITOR_ID).append('=');
                try {
                    url.append(URLEncoder.encode(visitorId, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                }
            }
        } else if (!TextUtils.isEmpty(visitorId)) {
            url.append('&').append(TrackingTag.ParamKey.VISITOR_ID).append('=');
            try {
                url.append(URLEncoder.encode(visitorId, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
        }
        // getIdentifier already gives the hash when hashing is on.
        this.identifier.put(TrackingTag.ParamKey.IDENTIFIER, getIdentifier());

        url.append(this.identifier);
        // add timestamp
        url.append('&').append(TrackingTag.ParamKey.TIMESTAMP).append('=');
        // Seconds with a fractional part taken from appendTimestamp, for example 1500 ms becomes
        // 1.5.
        appendTimestamp(url, System.currentTimeMillis());

        String currentdate = timeFormat.format(new Date());
        try {
            url.append('&').append(TrackingTag.ParamKey.TIME).append('=')
                    .append(URLEncoder
                            .encode(currentdate, "UTF-8"));
        } catch (UnsupportedEncodingException e) {

        }
        url.append('&').append(TrackingTag.ParamKey.FIRST_LAUNCH_FLAG).append('=');

        // The persisted count makes the flag "1" only for the first two hits ever built. Example:
        // the count goes 0→1 on the first hit and 1→2 on the second, and the third hit gets "0".
        if (firstLaunchCount < 2) {
            SharedPreferences prefs = context().getSharedPreferences("ATPrefs", Context.MODE_PRIVATE);

            // generate the first launch date if none is stored yet
            if (firstLaunchDate == "") {
                SimpleDateFormat sdtFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                firstLaunchDate = sdtFormat.format(new Date());
                // commit writes synchronously, so the value is saved before the hit leaves.
                prefs.edit().putString("ATFirstLaunch", firstLaunchDate).commit();
            }

            firstLaunchCount += 1;
            prefs.edit().putInt("ATFirstLaunchCount", firstLaunchCount).commit();
            url.append("1");
            // When a referrer is present, it is appended without URL encoding.
            String referrer = InstallReferrer.getReferrer(this.context());
            if (referrer != null)
                url.append('&').append(TrackingTag.ParamKey.REFERRER).append('=').append(referrer);
        } else
            url.append("0");

        url.append('&').append(TrackingTag.ParamKey.FIRST_LAUNCH_DATE).append('=').append(firstLaunchDate);
        if (firstLaunchHitCount < 2) {
            url.append('&').append(TrackingTag.ParamKey.DAYS_SINCE_LAST).append('=').append(daysSinceLastLaunch);
            url.append('&').append(TrackingTag.ParamKey.LAUNCH_COUNT).append('=').append(String.valueOf(launchCount));
            firstLaunchHitCount++;
        }

        if (tag.getScope() == TrackingTag.TagScope.TASK)
            url.append('&').append("bg").append('=').append("task");

        return url.toString();
    }

    /**
     * URLs over 1600 characters are split into parts that are queued, not sent here, and the
     * method then returns true. A null response gives false. Any status code counts as success and
     * is only logged. The request is aborted in every case.
     */
    private boolean doRequest(String url) {
        boolean result = true;
        if (url.length() > 1600) {
            sendSplitHits(url);
        } else {
            HttpGet request = new HttpGet(url);
            try {
                HttpResponse response = NetworkClient.getInstance().execute(request);
                if (response == null) {
                    logDebug("AT.RequestNoResponse(" + url + ")", 1);
                    result = false;
                } else {
                    String responseCode = String.valueOf(response.getStatusLine().getStatusCode());
                    logDebug("AT.RequestSent " + responseCode + " url(" + url + ")", 1);
                }
            } catch (ClientProtocolException e) {
                logException("ClientProtocolException AT.doRequest(" + url + ") !", e);
                result = false;
            } catch (IOException e) {
                logException("IOException AT.doRequest(" + url + ") !", e);
                result = false;
            } finally {
                request.abort();
            }
        }
        return result;
    }

    private void initStore(Context context) {
        hitStore = new HitStore(context);
    }

    private void storeHit(String url) {
        hitStore.store(url);
    }

    /**
     * Only hits without a store id are stored, so hits already loaded from the store are not
     * stored again. Tag-based hits are rebuilt with the offline status first. A hit whose URL
     * lacks "http" is not stored.
     */
    private void queueHit(Hit hit) {
        if (hit.getMode() == Hit.NO_MODE) {
            TrackingTag tag = hit.getTag();
            if (tag != null) {
                tag.setStatus("offline");
                hit.setUrl(buildUrl(tag));
            }
            if (hit.getUrl().indexOf("http", 0) != -1) {
                hitStore.store(hit);
            }
        }
    }

    private void queueIfOffline(Hit hit) {
        // Under OfflineModeNever, a hit that could not be sent is dropped.
        if (this.offlineMode != OfflineMode.OfflineModeNever) queueHit(hit);
    }

    private void deleteHits(int fromHitId) {
        hitStore.delete(fromHitId);
    }

    private boolean sendHit(Hit hit) {
        boolean result = doRequest(hit.getUrl());
        // After a successful send, a hit that carries a store id is removed from the store using
        // that id.
        if (hit.getMode() != Hit.NO_MODE & result) deleteHits(hit.getMode());
        return result;
    }

    /**
     * When the network is reachable, stored hits are resent first, in the order getHits returns
     * them, stopping at the first failure. If any stored hit fails, the current hit is queued and
     * not sent. A tag hit's URL is rebuilt just before sending so that it reflects the current
     * connection state. The store is closed at the end of every call.
     */
    private void processHit(Hit hit) {
        NetworkMonitor.ConnectionType connectionType = reachability.getConnectionType();
        if (connectionType != NetworkMonitor.ConnectionType.NotReachable) {
            boolean allSent = true;
            for (Hit storedHit : hitStore.getHits()) {
                if (!sendHit(storedHit)) {
                    allSent = false;
                    break;
                }
            }
            if (allSent) {
                if (!hit.isBlank()) {
                    TrackingTag tag = hit.getTag();
                    if (tag != null) {
                        tag.setConnectionState(this.offlineMode, connectionType);
                        hit.setUrl(this.buildUrl(tag));
                    }
                    if (!sendHit(hit)) {
                        queueIfOffline(hit);
                    }
                }
            } else {
                if (!hit.isBlank()) {
                    queueIfOffline(hit);
                }
            }
        } else {
            queueIfOffline(hit);
        }
        hitStore.close();
    }

    /**
     * Adds to the front of pendingHits and schedules one drain run. A rejected schedule is
     * ignored.
     */
    private void enqueue(Hit hit) {
        try {
            synchronized (pendingHits) {
                pendingHits.add(0, hit);
            }
            scheduler.execute(drainTask);
        } catch (Exception e) {

        }
    }

    public static void logDebug(final String message, final int code) {
        // Console output needs both code 1 and debugEnabled, but the latest message is always kept
        // in debugLog.
        if (code == 1 && debugEnabled)
            android.util.Log.d("ATXITI", "AT Debug Info :" + message);
        debugLog = message + "\n\n";
    }

    public static void logException(final String message, final Exception e) {
        android.util.Log.d("ATXITI", "AT Exception :" + message + " \t  Error message :" + e.getMessage());
    }

    /**
     * Appends whole seconds, then the fraction as text with its leading "0" removed. Example: 1500
     * gives "1.5" and 2000 gives "2.0". Because the fraction comes from Double.toString, it can
     * carry floating-point digits.
     */
    public static void appendTimestamp(StringBuilder str, long timestamp) {
        final double time = ((double) timestamp) / 1000.0;
        final long seconds = (long) time;
        str.append(seconds);
        String fraction = Double.toString(time - seconds);
        str.append(fraction.length() > 1 ? fraction.substring(1) : "");
    }

    /**
     * The do-not-track setting takes precedence over hashing.
     */
    public String getIdentifier() {
        if (isDoNotTrack())
            return "opt-out";
        else if (isHashingEnabled())
            return sha256Hex(identifier.getId());
        else
            return identifier.getId();

    }

    /**
     * Splits a hit URL that is too long into several parts, each prefixed with an "mh" header.
     * The last element of the returned list is the base of the URL.
     */
    static private ArrayList<String> splitHits(String hitUrl) {
        ArrayList<String> pack = new ArrayList<>();

        // The special parameters below hold separator-joined lists. Values over 1600 characters
        // are cut out of the URL and split on the URL-encoded separator so they
        // can be spread across parts.
        String lineSeparator;

        Map<String, String> specialParam = new HashMap<>();
        Map<String, String[]> lines = new HashMap<>();
        // The number of digits in the current epoch seconds. This room is reserved in every part.
        int timeStampLength = String.valueOf(System.currentTimeMillis() / 1000).length();
        String hitUrlClean = hitUrl;

        specialParam.put("ati", ",");
        specialParam.put("atc", ",");
        specialParam.put("pdtl", "|");
        specialParam.put("stc", ",");
        specialParam.put("dz", "|");

        // For each key, the first occurrence anywhere in the URL is used. The value starts one
        // character after the key (past the "=") and ends at the next "&". A value over 1600
        // characters is removed from the URL and split on its encoded separator, for example ","
        // encodes to "%2C" and "|" to "%7C".
        for (Map.Entry<String, String> pairs : specialParam.entrySet()) {
            String key = pairs.getKey();
            if (hitUrl.contains(key)) {
                int indexOfKey = hitUrl.indexOf(key);
                String value;
                value = hitUrl.substring((indexOfKey + key.length()) + 1);
                int indexOfParam = value.indexOf("&");
                if (indexOfParam > 0) {
                    value = value.substring(0, indexOfParam);
                }
                if (value.length() > 1600) {
                    hitUrlClean = hitUrlClean.replace("&" + key + "=" + value, "");
                    try {
                        lines.put(key, value.split(URLEncoder.encode(specialParam.get(key), "UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        List<String> things = Arrays.asList(hitUrlClean.split("&"));
        ArrayList<String> thingsList = new ArrayList<>(things);
        // The base is everything before the first "&", which is the scheme, host, path and site.
        // It ends up last in the returned list.
        String tag = thingsList.get(0);
        thingsList.remove(tag);

        int currentIndex = 0;
        for (String x : thingsList) {
            // Pairs are packed greedily. Example: base 100, timestamp digits 10, current part 1400
            // and pair 70 give 70+1400+100+30+10 = 1610, which is over 1600, so a new part is
            // started.
            if ((x.length() + (pack.size() == 0 ? 0 : pack.get(currentIndex).length())
                    + tag.length() +
                    // padding for message head
                    30 +
                    // length of timestamp
                    timeStampLength) <= 1600) {
                if (pack.size() == 0) {
                    pack.add("&" + x);
                } else {
                    pack.set(currentIndex, pack.get(currentIndex) + "&" + x);
                }
            } else {
                //Start a new pack
                currentIndex++;
                //checking the length of each key/value pairs
                if ((x.length() + (tag.length()) + 30 + timeStampLength < 1600)) {
                    pack.add("&" + x);
                } else {
                    // mark the oversized pair as an error
                    pack.add("&AT_HITERROR&" + x.substring(0, currentIndex));
                }
            }
        }

        //for special params
        for (Map.Entry<String, String[]> pairs : lines.entrySet()) {
            String Key_ = pairs.getKey();
            String param_ = "&" + Key_ + "=";
            boolean addedParam_ = false;
            String[] lines_ = pairs.getValue();
            for (int i = 0, nbrItem = lines_.length; i < nbrItem; i++) {
                lineSeparator = specialParam.get(Key_);
                String[] items = lines.get(Key_);
                int lenghCommaValue$$ = lines.get(Key_)[i].length();
                int lengthDanose = tag.length();
                if (lengthDanose + lenghCommaValue$$ +
                        // padding for message head
                        30 +
                        // length of timestamp
                        timeStampLength
                        + pack.get(currentIndex).length() <= 1600) {
                    if (!addedParam_) {
                        pack.set(currentIndex, pack.get(currentIndex) + param_);
                        addedParam_ = true;
                    }
                    pack.set(currentIndex, (pack.get(currentIndex) + items[i] + lineSeparator));
                } else {
                    //Start a new pack
                    pack.add(param_);
                    currentIndex++;
                    if (tag.length() + lenghCommaValue$$ + 30 + timeStampLength < 1600) {
                        pack.set(currentIndex, (pack.get(currentIndex) + items[i] + lineSeparator));
                    } else {
                        // mark the oversized value as an error
                        pack.set(currentIndex, pack.get(currentIndex) + "AT_HITERROR" + lineSeparator);
                    }
                }
            }
        }
        String additionnalHitInfos = buildHitSuffix();

        for (int i = 0; i < pack.size(); i++) {
            // Every part gets the same suffix, with its 1-based index and the part count. Example:
            // "&mh=2-3-<suffix>-&a=1". The count excludes the base, because the base is added
            // afterwards.
            pack.set(i, "&mh=" + String.valueOf(i + 1) + "-" + pack.size() + "-" + additionnalHitInfos + "-" + pack.get(i));
        }
        pack.add(tag);
        return pack;
    }

    /**
     * Returns two-digit hour, minute and second followed by an unpadded random number in [0,
     * 10000000). Example: 09:05:07 with 42 gives "09050742".
     */
    private static String buildHitSuffix() {
        long min = 0000000;
        long max = 10000000;
        long nbr = (long) (min + (max - min) * new Random().nextDouble());

        Calendar calendar = Calendar.getInstance();
        java.util.Date now = new java.util.Date();
        calendar.setTime(now);

        return String.format(Locale.getDefault(), "%02d%02d%02d%d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), nbr);
    }

    private void sendSplitHits(String hitUrl) {
        ArrayList<String> pack = splitHits(hitUrl);
        // Each part is prefixed with the base, which is the last element, and queued as a new hit
        // with no mode.
        for (int i = 0; i < pack.size() - 1; i++) {
            String item = pack.get(pack.size() - 1) + pack.get(i);
            enqueue(new Hit(item));
        }
    }

    /**
     * Sends an app-local broadcast with the action "TvTrackingRequestIsOver", carrying infos in
     * the "dataTVT" extra.
     */
    public void broadcastTvTracking(String infos) {
        Intent i = new Intent("TvTrackingRequestIsOver");
        i.putExtra("dataTVT", infos);
        LocalBroadcastManager.getInstance(context()).sendBroadcast(i);
    }

    public String getDirectCampaign() {
        SharedPreferences prefs = context().getSharedPreferences("ATPrefs", Context.MODE_PRIVATE);
        return prefs.getString("ATDirectCampaign", null);
    }

    public void setDirectCampaign(String campaign) {
        SharedPreferences prefs = context().getSharedPreferences("ATPrefs", Context.MODE_PRIVATE);
        prefs.edit().putString("ATDirectCampaign", campaign).apply();
    }

    public String getCurrentCampaign() {
        return currentCampaign;
    }

    /**
     * Returns the raw JSON string that HitThrottle.isCampaignExpired parses.
     */
    public String getRemanentCampaign() {
        SharedPreferences prefs = context().getSharedPreferences("ATPrefs", Context.MODE_PRIVATE);
        return prefs.getString("ATRemanentCampaign", null);
    }

    public HitThrottle getThrottle() {
        return throttle;
    }

}
