// Stand-in for the Twitter Kit tweet composer, written for this project.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class TweetComposer {

    /**
     * Collects the text and image of a tweet; show() hands them to any app that takes an
     * ACTION_SEND share.
     */
    public static class Builder {
        private static final String TAG = "TweetComposer";
        private final Context mContext;
        private String mText = "";
        private Uri mImageUri;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            mContext = context;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public Builder image(Uri imageUri) {
            mImageUri = imageUri;
            return this;
        }

        /**
         * Twitter Kit's show() opens the Twitter app or, failing that, a tweet page in the
         * browser; this stub instead offers the text and image to any app that takes an
         * ACTION_SEND share, and only logs when no app can.
         */
        public void show() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, mText);
            if (mImageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, mImageUri);
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("text/plain");
            }
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "No app can share the tweet", e);
            }
        }
    }
}
