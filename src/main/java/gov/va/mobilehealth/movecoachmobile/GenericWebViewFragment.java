/*
 * Shows a WebViewItem's page in a WebView with JavaScript enabled. It loads the item URL, then
 * looks in the app's files directory for a local copy named after the URL's last path segment,
 * trying the "_android" variant first, and loads whichever copy exists. Links ending in ".pdf" are
 * handed to a chooser intent; all other links load inside the view. Any SSL error shows a dialog
 * that names the cause, and both of its buttons cancel the load. An item whose title matches the
 * congratulations string makes a pager host show its share option.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.WebViewItem;
import gov.va.mobilehealth.movecoachmobile.utils.PDFUtils;

import java.io.File;

public class GenericWebViewFragment extends Fragment {
    private static final String TAG = "GenericWebViewFragment";
    private static final String ARG_ITEM = "item_list_item";
    private WebViewItem item;
    private WebView mWebView;

    public static GenericWebViewFragment newInstance(ItemListItem item) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);
        GenericWebViewFragment fragment = new GenericWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_webview, container, false);
        // The cast needs the argument to be a WebViewItem; any other ItemListItem makes it throw
        // ClassCastException.
        item = (WebViewItem) getArguments().getSerializable(ARG_ITEM);
        mWebView = (WebView) v.findViewById(R.id.generic_webview);

        // The match ignores case, and the share option is only shown when the host is the content
        // pager.
        if (item.getTitle().equalsIgnoreCase(getString(R.string.congratulations))) {
            if (getActivity() instanceof GenericContentPagerActivity) {
                ((GenericContentPagerActivity) getActivity()).showShareMenuOption();
            }
        }

        // JavaScript is turned on for the page's own scripts.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new SSLTolerentWebViewClient());

        // This load starts at once; the loadUrl further down takes over, with either the same URL
        // or a local file.
        mWebView.loadUrl(item.getUrl());

        //Prefer a locally saved copy of the page if one exists
        //e.g. page.html is looked up as page_android.html first, then as page.html
        String url = item.getUrl();

        // lastIndexOf returns -1 when the URL has no slash, so +1 gives 0 and the whole string is
        // used as the name.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        // replace changes every dot, so for example "a.b.html" becomes "a_android.b_android.html".
        String androidFileName = fileName.replace(".", "_android.");

        File file = new File(getActivity().getFilesDir(), fileName);
        File androidFile = new File(getActivity().getFilesDir(), androidFileName);


        Log.d(TAG, "onCreateView: CHECKING LOCATION STUFF FOR HTML FILES!!!!!!!!!!!");
        // The "_android" copy wins over the plain copy; if neither exists, url is still the item
        // URL and that URL is loaded again.
        if(androidFile.exists()){
            url = "file://" + androidFile.getPath();
        }else if(file.exists()) {
            url = "file://" + file.getPath();
        }

        mWebView.loadUrl(url);
        Log.d(TAG, "Web view Loaded: " + url);


        return v;

    }


    private class SSLTolerentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "#############  shouldOverrideUrlLoading: url: " + url);
            // The match is case-sensitive and looks at the very end of the URL, so "x.PDF" or
            // "x.pdf?y=1" load in the view instead.
            if(url.endsWith(".pdf")){
                Log.d(TAG, "overriding UrlLoading for PDF: " + url);
                Intent pdfIntent = PDFUtils.intentWithChooserAsPDF(url);
                startActivity(pdfIntent);
                return true;
            }else{
                return false;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {


            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

            String message = "SSL Certificate error.";
            // Error codes not listed here keep the generic opening sentence.
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            // The sentence added here matches the handlers below: both buttons call cancel, and
            // proceed is never called.
            message += " The page will not be loaded.";

            alertDialog.setTitle("SSL Certificate Error");
            alertDialog.setMessage(message);

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });

            // The load stays pending until one of the two buttons is pressed.
            alertDialog.show();
        }
    }
}
