/*
 * Shows a nutrition label picture split into tappable sections and opens a dialog explaining
 * whichever section is tapped. onCreateView inflates the label layout and gives every direct child
 * of its container the same click listener and a spoken "Button" description. The listener turns
 * the tapped child's String tag into an integer and passes it to LabelDialogFragment. The dialog
 * maps that number (1 to 5) to a picture, two titles and an HTML body text, and builds an
 * AlertDialog from them.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;

import java.util.Locale;

public class G2C2NutritionLabelFragment extends Fragment {

    private static final String TAG = "G2C2NutritionLabelFrag";
    private static final String ARG_ITEM = "item_list_item";

    /**
     * Packs the plan item into the argument bundle as a Serializable under ARG_ITEM, so it travels
     * with the fragment's arguments when the system recreates the fragment.
     */
    public static G2C2NutritionLabelFragment newInstance(ItemListItem planItem) {

        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, planItem);

        G2C2NutritionLabelFragment fragment = new G2C2NutritionLabelFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_nutrition_label, parent, false);

        // The loop below needs every direct child of this container to be a LinearLayout. Each
        // child's first child must be an ImageView with a String content description, and the
        // child's tag must be a String holding a label number; any other child makes a cast fail.
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.g2c2_nutlabel_layout);

        // Create listener
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick() called with: v = [" + view.getTag() + "]");
                // The tag string selects the section: for example, a tag of "3" opens the percent
                // daily values dialog, and a non-numeric tag throws NumberFormatException here.
                // The dialog is shown through the activity's fragment manager under the tag
                // "label".
                LabelDialogFragment.newInstance(Integer.parseInt((String) view.getTag()))
                        .show(getActivity().getSupportFragmentManager(), "label");
            }
        };

        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = layout.getChildAt(i);
            child.setOnClickListener(listener);

            // Update its content description
            LinearLayout ll = (LinearLayout) child;
            ImageView iv = (ImageView) ll.getChildAt(0);
            String desc = (String) iv.getContentDescription();
            // Screen readers announce each section by its image's description plus a role. For
            // example, an image described as "Calories" makes its row read as "Calories, Button".
            child.setContentDescription(String.format(Locale.US, "%s, Button", desc));
        }

        return v;
    }

    /**
     * Shows one label section in an AlertDialog. Its only input is the integer argument, which
     * lives in the arguments bundle rather than a field, so it is still there when the dialog is
     * recreated.
     */
    public static class LabelDialogFragment extends DialogFragment {

        private static final String ARG_LABEL = "arg_nutritionlabel_selected";

        public static LabelDialogFragment newInstance(int labelId) {
            LabelDialogFragment frag = new LabelDialogFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_LABEL, labelId);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            // The section number set in newInstance; the switch below handles the values 1 to 5.
            int selectedLabel = args.getInt(ARG_LABEL);

            // A null root is passed because the AlertDialog, through setView, is what hosts this
            // view.
            View v = getActivity().getLayoutInflater()
                    .inflate(R.layout.fragment_nutrition_label_detail, null);

            ImageView iv = (ImageView) v.findViewById(R.id.label_image);
            TextView titleTV = (TextView) v.findViewById(R.id.label_title);
            TextView contentTV = (TextView) v.findViewById(R.id.label_content);

            int imageId, alertTitleId, contentTitleId, contentId;
            imageId = alertTitleId = contentTitleId = contentId = 0;

            // Each case picks four resources: the picture, the dialog title, the heading inside
            // the view and the body text. Cases 4 and 5 use the same string for both titles.
            switch (selectedLabel) {
                case 1:
                    imageId = R.drawable.nutrition_label01_3x;
                    alertTitleId = R.string.serving_size;
                    contentTitleId = R.string.serving_size_and_spc;
                    contentId = R.string.nutrition_label_1_content;
                    break;
                case 2:
                    imageId = R.drawable.nutrition_label02_3x;
                    alertTitleId = R.string.amount_of_calories;
                    contentTitleId = R.string.check_the_calories;
                    contentId = R.string.nutrition_label_2_content;
                    break;
                case 3:
                    imageId = R.drawable.nutrition_label03_4x;
                    alertTitleId = R.string.percent_daily_values;
                    contentTitleId = R.string.percent_daily_values_dv;
                    contentId = R.string.nutrition_label_3_content;
                    break;
                case 4:
                    imageId = R.drawable.nutrition_label04_2x;
                    alertTitleId = R.string.limit_these_nutrients;
                    contentTitleId = R.string.limit_these_nutrients;
                    contentId = R.string.nutrition_label_4_content;
                    break;
                case 5:
                    imageId = R.drawable.nutrition_label05_3x;
                    alertTitleId = R.string.get_enough_of_these_nutrients;
                    contentTitleId = R.string.get_enough_of_these_nutrients;
                    contentId = R.string.nutrition_label_5_content;
                    break;
                default:
                    break;
            }

            titleTV.setText(contentTitleId);
            // The body resource is parsed as HTML, so markup inside the string becomes styled
            // text.
            Spanned styledText = Html.fromHtml(getString(contentId));
            contentTV.setText(styledText);

            iv.setImageDrawable(getResources().getDrawable(imageId));

            final AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(getActivity());
            builder.setView(v)
                    .setTitle(alertTitleId)
                    .setPositiveButton(R.string.done, null);

            return builder.create();
        }
    }
}
