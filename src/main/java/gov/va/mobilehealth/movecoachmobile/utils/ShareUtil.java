package gov.va.mobilehealth.movecoachmobile.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import gov.va.mobilehealth.movecoachmobile.R;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Routes a share to the Facebook dialog, the Twitter composer or a generic Android chooser,
 * depending on the id of the button that was clicked.
 */
public class ShareUtil {

    private static final String TAG = "ShareUtil";
    public static final String MOVE_URL = "https://www.move.va.gov";

    /**
     * Launches either a share intent for text. Including the proper social media
     * sharing websites that are installed on the device.
     *
     * Twitter hashtags need to be added to the body of the tweet.
     * Facebook hashtags are implicit and need to be added separately.
     *
     * @param activity     Current active activity
     * @param title        Title of the chooser for the generic share intent
     * @param textToShare  Text to be shared
     * @param hashTags       Hashtags
     * @param whichShareBtn which of the facebook, twitter, other icons was clicked
     */
    public static void launchTextSharingIntent(FragmentActivity activity, String title,
                                               String textToShare, String hashTags, int whichShareBtn) {
        // Twitter and the generic chooser get the hashtags as plain text ahead of the message. For
        // example, "#move" and "Walked today" become "#move Walked today ".
        String dispText = hashTags + " " + textToShare + " ";
        // Facebook gets the hashtag on its own and the text as a quote on MOVE_URL, so this share
        // always links to that site.
        if (whichShareBtn == R.id.fb_select_button) {
            ShareHashtag shareHashtag = new ShareHashtag.Builder()
                    .setHashtag(hashTags)
                    .build();
            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(MOVE_URL))
                    .setQuote(textToShare)
                    .setShareHashtag(shareHashtag)
                    .build();
            ShareDialog.show(activity, shareLinkContent);
        } else if (whichShareBtn == R.id.twitter_select_button) {
            new TweetComposer.Builder(activity)
                    .text(dispText)
                    .show();
        } else {
            // Any id other than the Facebook or Twitter button ends up here, in the generic
            // chooser.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, dispText);
            sendIntent.setType("text/plain");
            activity.startActivity(Intent.createChooser(sendIntent, title));
        }
    }

    /**
     * Launch a sharing intent. Whether from art sharing or quote, there is an
     * image and a text that will be shared.
     *
     * @param activity      Currently active activity
     * @param title         Title of the chooser for the generic share intent
     * @param textToShare   Text to be shared
     * @param hashTags         Hashtags
     * @param uri           URI of the locally placed image
     * @param whichShareBtn For specific types of work per share button
     */
    public static void launchImageSharingIntent(FragmentActivity activity, String title,
                                                String textToShare, String hashTags, Uri uri, int whichShareBtn) {
        Bitmap bitmap = null;

        FileInputStream fis = null;

        // Only the Facebook branch uses this bitmap. Twitter and the chooser share uri directly.
        try {
            fis = new FileInputStream(
                    Environment.getExternalStorageDirectory().toString()
                            + "/graphScreenShot.png");

            DataInputStream in = new DataInputStream(fis);

            byte[] buffer = new byte[in.available()];
            in.readFully(buffer);
            bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        } catch (IOException e) {
            // A failed read is only logged. The bitmap stays null and the share still goes ahead.
            Log.e(TAG, e.getMessage());
        } finally {
            // Closing fis also releases the DataInputStream wrapped around it, which holds nothing
            // else.
            safeClose(fis);
        }

        if (whichShareBtn == R.id.fb_select_button) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();

            ShareHashtag shareHashtag = new ShareHashtag.Builder()
                    .setHashtag(hashTags)
                    .build();
            ShareMediaContent shareMediaContent = new ShareMediaContent.Builder()
                    .addMedium(photo)
                    .setShareHashtag(shareHashtag)
                    .build();
            ShareDialog.show(activity, shareMediaContent);
        } else if (whichShareBtn == R.id.twitter_select_button) {
            // Same layout as the text-only Twitter share: hashtags, a space, the message and a
            // trailing space.
            String tmp = hashTags + " " + textToShare + " ";
            new TweetComposer.Builder(activity)
                    .image(uri)
                    .text(tmp)
                    .show();
        } else {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The chooser gets the message without hashtags, and the image is attached as a stream
            // extra.
            sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.setType("image/jpeg");
            activity.startActivity(Intent.createChooser(sendIntent, title));
        }
    }

    /**
     * Close a stream if it's open. If closing fails the error is logged.
     *
     * @param c stream to close, may be null
     */
    private static void safeClose(InputStream c) {
        // A null check lets the finally block call this even when the stream never opened.
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Dialog that shows the social media chooser prompt when sharing art or
     * quote.
     *
     * @param activity     The currently active activity
     * @param title        Title for sharing either quote or art
     * @param textToShare  The text that will be used in the body of the twitter share
     *                     when twitter is selected
     * @param uri          URI of the saved image to be shared
     */
    public static void getSocialChooserDialog(final FragmentActivity activity, final String title,
                                              final String textToShare, final String hashTag,
                                              final Uri uri) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent because setView below gives the view its container.
        View dialogView = inflater.inflate(R.layout.fragment_social_selection_prompt, null);
        //need to set buttons here so we can dismiss after click
        final AlertDialog socialSelectDialog = new AlertDialog.Builder(activity).create();
        socialSelectDialog.setTitle(title);
        socialSelectDialog.setView(dialogView);

        dialogView.findViewById(R.id.fb_select_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null uri means there is no saved image, so this button falls back to a
                        // text-only share.
                        if (uri != null) {
                            launchImageSharingIntent(activity, title, textToShare, hashTag, uri, R.id.fb_select_button);
                        } else {
                            launchTextSharingIntent(activity, title, textToShare, hashTag, R.id.fb_select_button);
                        }
                        // Dismissed after the launch call returns, so the prompt closes whichever
                        // share path ran.
                        socialSelectDialog.dismiss();
                    }
                });

        dialogView.findViewById(R.id.twitter_select_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (uri != null) {
                            launchImageSharingIntent(activity, title, textToShare, hashTag, uri, R.id.twitter_select_button);
                        } else {
                            launchTextSharingIntent(activity, title, textToShare, hashTag, R.id.twitter_select_button);
                        }
                        socialSelectDialog.dismiss();
                    }
                });

        dialogView.findViewById(R.id.other_select_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (uri != null) {
                            launchImageSharingIntent(activity, title, textToShare, hashTag, uri, R.id.other_select_button);
                        } else {
                            launchTextSharingIntent(activity, title, textToShare, hashTag, R.id.other_select_button);
                        }
                        socialSelectDialog.dismiss();
                    }
                });

        dialogView.findViewById(R.id.cancel_select_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the prompt and nothing is shared.
                        socialSelectDialog.dismiss();
                    }
                });

        socialSelectDialog.show();
    }
}
