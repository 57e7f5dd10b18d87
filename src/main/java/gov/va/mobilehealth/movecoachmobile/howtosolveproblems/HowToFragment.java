/*
 * Shows the problem-solving menu screen, where each button opens another activity with data
 * prepared here. onCreate loads JSON-backed resources into a tag-keyed map and a combined list
 * before any view exists, so the click listeners wired in onCreateView can read them. Grid
 * children that carry a tag share one listener that looks up their entry by that tag. The "be
 * positive" button builds its list fresh through getBeStrongList, which nests seven JSON-loaded
 * wheel items and a relaxation sublist. The options menu adds one add-entry action.
 */
package gov.va.mobilehealth.movecoachmobile.howtosolveproblems;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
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
import gov.va.mobilehealth.movecoachmobile.model.BPBSWheelDataLoader;
import gov.va.mobilehealth.movecoachmobile.model.HTSPAllResourcesLoader;
import gov.va.mobilehealth.movecoachmobile.model.HTSPResourcesLoader;
import gov.va.mobilehealth.movecoachmobile.model.ItemList;
import gov.va.mobilehealth.movecoachmobile.model.ItemListInterface;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.RelaxationItem;
import gov.va.mobilehealth.movecoachmobile.model.TextItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HowToFragment extends Fragment {
    private static final String TAG = "HowToSolveProblems";


    private ImageView mBePositive;
    private ImageView mGetSupport;

    private View.OnClickListener mPdfButtonListener;
    /**
     * Keyed by the tag string set on each grid button; filled in onCreate and read only by
     * mPdfButtonListener.
     */
    private Map<String, ItemListInterface> mPdfResources = new HashMap<>();
    private ItemList mAllResources;

    public HowToFragment() {
        // Required empty public constructor
    }

    public static HowToFragment newInstance() {
        return new HowToFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the add-entry item never appears.
        setHasOptionsMenu(true);

        // load the PDF json files
        HTSPResourcesLoader loader = new HTSPResourcesLoader(getContext());
        // The loader fills the map in place; this must finish before onCreateView attaches the
        // listener, whose lookups depend on these keys.
        loader.loadJson(mPdfResources);

        // load all htsp resources into a single entry
        mAllResources = new ItemList("Find Resources");
        HTSPAllResourcesLoader loaderAll = new HTSPAllResourcesLoader(getContext());
        // Fills mAllResources, the single list later handed to FindResourcesActivity.
        loaderAll.loadJson(mAllResources);

        // listener for all the PDF buttons
        mPdfButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toString turns the tag into a String so it can match the map's String keys.
                String tag = v.getTag().toString();
                ItemListInterface itemListInterface = mPdfResources.get(tag);
                Intent intent = ResourceListActivity.newIntent(v.getContext(), itemListInterface);
                startActivity(intent);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_howto, container, false);

        // assign the click listener to all the PDF buttons in the grid
        GridLayout grid = (GridLayout) v.findViewById(R.id.howto_grid_layout);
        // Only children with a non-null tag are treated as PDF buttons; untagged children get no
        // listener from this loop.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (child.getTag() != null) {
                child.setOnClickListener(mPdfButtonListener);
            }
        }

        ImageView findResources = (ImageView) v.findViewById(R.id.howto_find_resources);
        findResources.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the combined list built once in onCreate, not a per-click copy.
                Intent i = FindResourcesActivity.newIntent(v.getContext(), mAllResources);
                startActivity(i);
            }
        });

        mBePositive = (ImageView) v.findViewById(R.id.howto_be_positive);
        mBePositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getBeStrongList runs on every tap, so all seven wheel JSON files are reloaded
                // each time this button is pressed.
                Intent i = BePositiveBeStrongActivity.newIntent(HowToFragment.this.getActivity(),
                        getBeStrongList());
                HowToFragment.this.startActivity(i);
            }
        });


        return v;
    }

    /**
     * Builds the list for the "Be Positive; Be Strong" option.
     */
    public ItemListInterface getBeStrongList() {
        // Items are appended to the list returned by getSublistItems, so topList is filled in
        // place and the order of the adds below is the order of its sublist.
        ItemList topList = new ItemList(getString(R.string.htsp_bpbs_title));

        List<ItemListItem> subItems = topList.getSublistItems();

        // The time-out entry only names an activity class and carries no action data, unlike the
        // wheel items.
        ItemListItem calltimeout = new ItemListItem(getActivity(), R.string.htsp_bpbs_timeout);
        calltimeout.setActionClass(TimeOutActivity.class);
        subItems.add(calltimeout);

        subItems.add(buildWheelItem(R.string.htsp_bpbs_pleasant_activity,
                R.string.htsp_bpbs_pleasant_activity_short, "pleasant.json"));
        subItems.add(buildWheelItem(R.string.htsp_bpbs_social_activity,
                R.string.htsp_bpbs_social_activity_short, "social.json"));
        subItems.add(buildWheelItem(R.string.htsp_bpbs_change_perspective,
                R.string.htsp_bpbs_change_perspective_short, "perspective.json"));
        // The last four wheel items pass the same string id for the item title and the action bar
        // label, whereas the first three use a separate short label.
        subItems.add(buildWheelItem(R.string.htsp_bpbs_distract_yourself,
                R.string.htsp_bpbs_distract_yourself, "distract.json"));
        subItems.add(buildWheelItem(R.string.htsp_bpbs_calm_yourself,
                R.string.htsp_bpbs_calm_yourself, "calm.json"));
        subItems.add(buildWheelItem(R.string.htsp_bpbs_sleep_tips,
                R.string.htsp_bpbs_sleep_tips, "sleeptips.json"));
        subItems.add(buildWheelItem(R.string.htsp_bpbs_quotes,
                R.string.htsp_bpbs_quotes, "quotes.json"));


        // This entry carries relaxList as its action data; inside it, TextItem subtitles label the
        // groups and each RelaxationItem's relax id picks the tool.
        ItemListItem relaxExercises = new ItemListItem(getActivity(), R.string.htsp_bpbs_relax_exercise);
        relaxExercises.setActionClass(RelaxationActivity.class);
        ItemList relaxList = new ItemList("Relaxation Tools");
        List<ItemListItem> relaxItems = relaxList.getSublistItems();

        TextItem relaxExLbl = new TextItem();
        relaxExLbl.setSubtitle("Relaxation Exercises");
        relaxItems.add(relaxExLbl);
        RelaxationItem deepBreathing = new RelaxationItem(getContext(), R.string.deep_breathing);
        // These ids are RelaxationActivity constants; PositiveImageryFragment switches on the
        // three imagery ids set below.
        deepBreathing.setRelaxId(RelaxationActivity.TOOL_DEEP_BREATHING);
        relaxItems.add(deepBreathing);
        RelaxationItem progressiveRelaxation = new RelaxationItem(getContext(), R.string.progressive_relaxation);
        progressiveRelaxation.setRelaxId(RelaxationActivity.TOOL_MUSCLE_RELAXATION);
        relaxItems.add(progressiveRelaxation);

        TextItem visualizations = new TextItem();
        visualizations.setSubtitle("Visualizations");
        relaxItems.add(visualizations);
        RelaxationItem beach= new RelaxationItem(getContext(), R.string.beach);
        beach.setRelaxId(RelaxationActivity.TOOL_POSITIVE_IMAGERY_BEACH);
        relaxItems.add(beach);
        RelaxationItem countryRoad = new RelaxationItem(getContext(), R.string.country_road);
        countryRoad.setRelaxId(RelaxationActivity.TOOL_POSITIVE_IMAGERY_COUNTRY);
        relaxItems.add(countryRoad);
        RelaxationItem forest = new RelaxationItem(getContext(), R.string.forest);
        forest.setRelaxId(RelaxationActivity.TOOL_POSITIVE_IMAGERY_FOREST);
        relaxItems.add(forest);
        relaxExercises.setActionData(relaxList);
        // Added after the seven wheel items, so it is the last entry of the top list.
        subItems.add(relaxExercises);


        return topList;
    }

    /**
     * The anonymous loader subclass overrides only the file name, so one loader class serves every
     * wheel file; for example "calm.json" resolves to "content/bestrong/calm.json". The map is
     * loaded synchronously and stored as the item's action data, while title names the item and
     * lblId sets the action bar title.
     */
    private ItemListItem buildWheelItem(int title, int lblId, final String jsonFile) {
        ItemListItem wheelItem = new ItemListItem(getActivity(), title);
        wheelItem.setActionClass(ActivityWheelActivity.class);
        wheelItem.setActionbarTitle(getString(lblId));

        HashMap<String, ActivitySelectionModel> plData = new HashMap<>();
        // jsonFile is declared final so the anonymous subclass can capture it.
        BPBSWheelDataLoader loader = new BPBSWheelDataLoader(getContext()) {
            @Override
            public String getJsonFilename() {
                return "content/bestrong/" + jsonFile;
            }
        };
        loader.loadJson(plData);
        wheelItem.setActionData(plData);
        return wheelItem;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_entry_only_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_add_entry:
                intent = new Intent(getActivity(), EntryContainerActivity.class);
                // This entry point always sends diaryDisplay as false.
                intent.putExtra("diaryDisplay", false);
                startActivity(intent);
                return true;
            default:
                // Unhandled ids go to Fragment's default handling, which returns false so other
                // handlers may process the item.
                return super.onOptionsItemSelected(item);
        }
    }
}
