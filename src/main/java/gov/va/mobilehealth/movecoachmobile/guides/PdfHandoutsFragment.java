package gov.va.mobilehealth.movecoachmobile.guides;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.utils.PDFUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists handout links parsed from the item's action data. Each row opens its document externally.
 */
public class PdfHandoutsFragment extends Fragment {

    private static final String TAG = "PdfHandoutsFragment";

    // argument key
    private static final String ARG_ITEM = "item_list_item";

    // instance data set via the static init method so they can be safely restored by the OS
    // after destroying this fragment.
    private ItemListItem mItem;
    private String mPreviewText;

    /**
     * Static constructor, use this to instantiate new fragments of this type.
     *
     * @param item - embed this object in the fragment so it can be retrieved later, for example
     *             if the fragment is re-created by the OS
     *
     * @return new instance of configured fragment ready to be shown
     */
    public static PdfHandoutsFragment newInstance(ItemListItem item) {
        // The item travels in the arguments as a Serializable, so the OS can restore it when it
        // recreates the fragment.
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);
        PdfHandoutsFragment fragment = new PdfHandoutsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the view in the hierarchy. This method retrieves the fragment instance data
     * which was saved.  See newInstance() static constructor for details
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pdf_handouts, container, false);

        // retrieve item from current fragment args (set by static constructor)
        mItem = (ItemListItem) getArguments().getSerializable(ARG_ITEM);

        ArrayList<View> handouts = buildPdfViews();

        // setup the read handouts header with summary title
        TextView readHandouts = (TextView) view.findViewById(R.id.read_handouts);
        // An empty item title falls back to a plural string chosen by handout count, for example
        // the one-handout form when the array holds 1 entry.
        String previewText = TextUtils.isEmpty(mItem.getTitle()) ? getResources().getQuantityString(R.plurals.read_handouts, handouts.size()) : mItem.getTitle();
        mPreviewText = previewText;
        readHandouts.setText(previewText);
        Log.d(TAG, "onCreateView: previewText: " + previewText);

        final ViewGroup handoutLayout = (ViewGroup) view.findViewById(R.id.pdf_handout_layout);

        for (View v : handouts) {
            handoutLayout.addView(v);
        }

        return view;
    }

    /**
     * Builds the views used to display PDF handouts
     *
     * @return list of views, each representing one handout preview cell
     */
    private ArrayList<View> buildPdfViews() {

        // Action data must be a JSON array of objects with "title", "code" and "url". A parse
        // error or a missing key stops the loop, and the rows built so far are still returned.
        String itemData = mItem.getActionData();
        Log.d(TAG,"****************** handouts ******** " + itemData);
        ArrayList<View> handouts = new ArrayList<View>();

        // each json object item represented by a single line
        try {
            JSONArray handoutArray = new JSONArray(itemData);
            // set here so the content descriptions below can use it
            String previewText = TextUtils.isEmpty(mItem.getTitle()) ? getResources().getQuantityString(R.plurals.read_handouts, handoutArray.length()) : mItem.getTitle();
            mPreviewText = previewText;
            for (int i = 0; i < handoutArray.length(); i++) {

                Log.d(TAG,"parse resources: " + i);

                JSONObject handout = handoutArray.getJSONObject(i);
                //inflate view and get reference to friendly widgets
                View v = LayoutInflater.from(getActivity()).
                        inflate(R.layout.list_item_guide, null);
                //Title text
                TextView titleText = (TextView) v.findViewById(R.id.list_item_guide_title);
                titleText.setText(handout.getString("title"));
                //subtitle, displays handout code
                TextView subText = (TextView) v.findViewById(R.id.list_item_guide_subtitle);
                subText.setText(handout.getString("code"));
                //Arrow
                ImageView statusView = (ImageView) v.findViewById(R.id.list_item_status);
                statusView.setImageResource(R.drawable.ic_keyboard_arrow_right_dark_blue_24dp);

                // Final so the click listener can capture it.
                final String handoutUrl = handout.getString("url");

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        //resolve a relative handout path against the handout base url, or use a full web url as is
                        String url = "http://www.handouts.example/docs/workbook/" + handoutUrl;
                        if (handoutUrl.toLowerCase().startsWith("http")) { //url already has an http prefix
                            url = handoutUrl;
                        }

                        startActivity(PDFUtils.intentInBrowserWithGoogleDocs(url));
                    }
                });

                v.setContentDescription(handout.getString("title") + ", Handout number " +  handout.getString("code") + " Button for " + mPreviewText + ".  This will take you to an external document reader or browser.");

                handouts.add(v);
            }

		} catch (JSONException e) {
			e.printStackTrace();
		}

        return handouts;
	}

}
