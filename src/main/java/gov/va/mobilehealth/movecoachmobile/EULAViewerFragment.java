/*
 * Shows the license agreement page inside GenericContentPagerActivity and holds back the pager's
 * Next button until the user accepts. onCreateView hides the host's Next button and keeps the
 * inflated view in mView. displayButtons reads mView, so it can run only after the view exists;
 * while acceptance is not yet stored, it makes the agreement text a link to EulaActivity and wires
 * the accept button. Accepting stores the flag, enables and clicks Next to move on, and shows Next
 * again.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.model.InitialUserData;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;

public class EULAViewerFragment extends Fragment
{
    private View        mView;


    public EULAViewerFragment() {
        // Required empty public constructor
    }

    public static EULAViewerFragment newInstance(ItemListItem item) {

        return new EULAViewerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host is found through the container's context; with any other host, the Next button
        // is left as it is.
        Context c = container.getContext();
        if (c != null) {
            if (c instanceof GenericContentPagerActivity) {
                GenericContentPagerActivity activity = (GenericContentPagerActivity) c;
                activity.mNextButton.setVisibility(View.INVISIBLE);
                Log.d("SJB", "onCreateView: falsing button ************************************");
            }
        }

        mView = inflater.inflate(R.layout.eula_fragment, container, false);
        // The pane title is set only on API 28 and up, where setAccessibilityPaneTitle exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mView.setAccessibilityPaneTitle("Move Coach Application");
        }
        return mView;
    }

    public void displayButtons(final GenericContentPagerActivity activity) {
        // Returns without doing anything once acceptance is stored.
        if (!InitialUserData.isEulaAccepted(activity)) {

            final Button acceptButton = (Button) mView.findViewById(R.id.accept_button);

            SpannableString ss2 = new SpannableString("By continuing and using this application, you agree with the End User License Agreement and the Privacy Statement");

            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Intent intent = EulaActivity.newIntent(getContext());
                    startActivity(intent);
                }
                @Override
                public void updateDrawState(TextPaint ds) {// override updateDrawState
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true); // set to false to remove underline
                }
            };
            // Offsets 61 to 113 cover "End User License Agreement and the Privacy Statement": 61
            // characters come before "End", and that phrase is 52 characters long, so the span
            // runs to the end of the 113-character string.
            ss2.setSpan(clickableSpan2, 61, 113, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView textView = (TextView) mView.findViewById(R.id.textView4);
            textView.setText(ss2);
            // Without LinkMovementMethod, the ClickableSpan would not receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight keeps the link from flashing a color when pressed.
            textView.setHighlightColor(Color.TRANSPARENT);


            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acceptance is saved before the pager moves, so displayButtons does nothing
                    // if this page is shown again.
                    InitialUserData.setEulaAccepted(activity, true);
                    //  Make the next button go
                    activity.enableNextButton(true);
                    // Next is enabled first so that callOnClick runs its listener as if the user
                    // had tapped it.
                    activity.mNextButton.callOnClick();
                    activity.mNextButton.setVisibility(View.VISIBLE);

                    acceptButton.setText("accepted");
                    // Disabling the button stops a second acceptance and a second page advance.
                    acceptButton.setEnabled(false);
                }
            });
        }
    }
}
