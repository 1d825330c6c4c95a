/*
 * Process-wide static store for two values that Async needs across requests. The first is the
 * login session id, cached in memory and mirrored to the default SharedPreferences. The second is
 * a timestamp kept in step with the server clock. The timestamp holder is created on first use. It
 * refreshes itself by sending a server.time request through Async when it has no server time yet,
 * or when its last one is 45 minutes old.
 */
package com.evranix.extension.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 异步请求的持久数据 (保存本地)
 */
public class AsyncPersistence {

    private static String sessionId;
    private static final String sessionIdSharedPreferenceKey = "AsyncPersistenceSessionId";

    private static Timestamp timestamp;

    /**
     * 45 minutes in milliseconds (2,700,000). After this long, a new server time is requested.
     */
    private static final long timestampTimeout = 45 * 60 * 1000;

    public static String getTimestamp(AsyncConfig config) {
        if (timestamp == null) {
            timestamp = new Timestamp();
        }

        return timestamp.getCurrentTimestamp(config);
    }

    public static String getSessionId(Context context) {
        // Preferences are read only while the in-memory value is null. An empty string stored on
        // session expiry is returned as is and is not reloaded.
        if (sessionId == null && context != null) {
            sessionId = PreferenceManager.getDefaultSharedPreferences(context).getString(sessionIdSharedPreferenceKey, null);
        }
        return sessionId;
    }

    public static void setSessionId(Context context, String sessionId) {
        AsyncPersistence.sessionId = sessionId;

        // Without a context only the in-memory value changes, so the session id does not survive
        // the process.
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(sessionIdSharedPreferenceKey, sessionId);
            editor.apply();
        }
    }

    private static class Timestamp {
        /**
         * The same pattern is used to parse the server time and to format the result, so the
         * server must send its time in this pattern.
         */
        private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

        private String timestamp;

        private long lastLocalTimestamp;

        public Timestamp() {
            lastLocalTimestamp = 0;
        }

        /**
         * Returns text in the form yyyyMMddHHmmss. With no server time yet, it formats the local
         * clock. Otherwise it adds the local milliseconds elapsed since the server time arrived,
         * so a server time received 90 s ago is returned 90 s later.
         */
        protected String getCurrentTimestamp(AsyncConfig config) {
            // The refresh is asynchronous. This call still returns a value computed from the old
            // state, and the new server time is used only by later calls.
            if (timestamp == null || (System.currentTimeMillis() - lastLocalTimestamp) >= timestampTimeout) {
                Async.get(config).method("server.time").needTimeStamp(false).returnClassIs(TimestampResult.class).execute(new AsyncResponseHandler<TimestampResult>() {
                    @Override
                    public void execute(Boolean success, TimestampResult timestampResult, ResponseError responseError) {
                        if (success) {
                            setTimestamp(timestampResult.getTime());
                        }
                    }
                });
            }

            // the server's time when fetched, moved on by the local time passed since
            return timestamp == null ? sdf.format(Calendar.getInstance().getTime())
                    : sdf.format(new Date(sdf.parse(timestamp, new ParsePosition(0)).getTime() + System.currentTimeMillis() - lastLocalTimestamp));
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            // The local receipt time is stored with the server time, so getCurrentTimestamp can
            // advance the server time and decide when to refresh.
            this.lastLocalTimestamp = System.currentTimeMillis();
            this.timestamp = timestamp;
        }
    }

    /**
     * Result type of the server.time call; only its time field is read.
     */
    private static class TimestampResult {
        private String time;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
