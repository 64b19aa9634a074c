/*
 * Stands in for com.facebook.share.widget.GameRequestDialog of the Facebook Android SDK (game
 * requests to Facebook friends, not reachable here). Plain stand-in: showing a request answers at
 * once, through the registered callback, with the recipients set in {@link #recipients}.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {

    /**
     * Ids of the friends that the next requests are sent to; empty by default.
     */
    public static List<String> recipients = new ArrayList<>();

    public static class Result {

        private final List<String> requestRecipients;

        private Result(List<String> requestRecipients) {
            this.requestRecipients = requestRecipients;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    /**
     * The callback gets a copy of the recipients, so a later change by a test does not reach it.
     */
    public void show(GameRequestContent content) {
        if (callback != null) {
            callback.onSuccess(new Result(new ArrayList<>(recipients)));
        }
    }
}
