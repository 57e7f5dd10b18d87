/*
 * Shows three image tiles that open the support contacts screen, the resource list, and a social
 * share chooser, plus a menu item that opens a new entry. The resource list arrives as a
 * serialized ItemListInterface in the fragment arguments. onCreate appends two label-and-phone
 * pairs to its sublist. A flag stored in the same arguments Bundle makes that append run only
 * while the flag is unset, so a later onCreate with those arguments skips it. The resources tile
 * then passes the extended list on to the resource list screen.
 */
package gov.va.mobilehealth.movecoachmobile.howtosolveproblems;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import gov.va.mobilehealth.movecoachmobile.EntryContainerActivity;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.ResourceListActivity;
import gov.va.mobilehealth.movecoachmobile.model.ItemListInterface;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.PhoneItem;
import gov.va.mobilehealth.movecoachmobile.model.TextItem;
import gov.va.mobilehealth.movecoachmobile.utils.ShareUtil;

import java.util.List;

public class SupportFragment extends Fragment {

    /**
     * Argument keys: the serialized item list and the boolean marking that phone items were
     * already appended.
     */
    private static final String ARG_ITEM_LIST = "item_list";

    private static final String ARG_PHONES_ADDED = "phones_added";

    private static final String TAG = "SupportFragment";

    private ItemListInterface mResources;

    /**
     * Must be used to create the fragment, since onCreate reads getArguments() without a null
     * check.
     */
    public static SupportFragment newInstance(ItemListInterface itemList) {
        Bundle args = new Bundle();

        args.putSerializable(ARG_ITEM_LIST, itemList);

        SupportFragment fragment = new SupportFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // *** pull the resources from activity/bundle ***
        mResources = (ItemListInterface) getArguments().getSerializable(ARG_ITEM_LIST);

        // *** add the phone resources to the items ***
        List<ItemListItem> list = mResources.getSublistItems();

        // Setting the flag right after the append keeps the phone items from being appended twice
        // when onCreate runs again with the same arguments.
        if (!getArguments().getBoolean(ARG_PHONES_ADDED, false)) {
            addPhoneResources(list);
            getArguments().putBoolean(ARG_PHONES_ADDED, true);
        }
    }

    /**
     * Appends four items after the existing sublist entries, in order: a label, its number, a
     * second label, its number.
     */
    private void addPhoneResources(List<ItemListItem> list) {
        TextItem combatCallCenterLabel = new TextItem();
        combatCallCenterLabel.setText("Call the 24/7 Veteran Combat Call Center to talk to another combat Veteran:");
        list.add(combatCallCenterLabel);

        PhoneItem combatCallCenterPhone = new PhoneItem("1-877-927-8387");
        list.add(combatCallCenterPhone);

        TextItem textItem = new TextItem();
        textItem.setText("Call the Veteran Crisis Line:");
        list.add(textItem);

        PhoneItem phoneItem = new PhoneItem("1-800-273-8255");
        list.add(phoneItem);
    }

    // ***** findViews/attach actions/get stuff ready *****
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View v =inflater.inflate(R.layout.fragment_howto_support, container, false);


        ImageView supportContactsView = (ImageView) v.findViewById(R.id.support_contacts);
        supportContactsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.d(TAG, "support contacts");

                Intent intent = new Intent(getContext(), SupportContactsActivity.class);

                startActivity(intent);
            }
        });

        ImageView resourcesView = (ImageView)v.findViewById(R.id.resources);
        resourcesView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // *** launch the resources activity ***
                Intent intent = ResourceListActivity.newIntent(v.getContext(), mResources);

                startActivity( intent);
            }
        });

        ImageView socialSupportView = (ImageView)v.findViewById(R.id.social_support);
        socialSupportView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The subject is left empty; the prompt text and hashtag come from string
                // resources, and the last argument is passed as null.
                String text = getString(R.string.solicitSupportPrompt);
                String subject = "";
                String hashtag = getString(R.string.vhamove_hashtag);

                ShareUtil.getSocialChooserDialog(getActivity(), text, subject, hashtag, null);
            }
        });

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_support_fragment_help, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_entry:
                Intent intent = EntryContainerActivity.newIntent(getActivity());
                // The diaryDisplay extra is set to false for the entry screen.
                intent.putExtra("diaryDisplay", false);
                startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
