/*
 * Runs a matching quiz: one spinner holds fast-food items, the other holds healthier choices, and
 * a button checks whether the chosen healthy item is listed as an alternative for the chosen
 * fast-food item. onCreateView first rebuilds both item lists from the fixed arrays. It then gives
 * each spinner a MyCustomAdapter that renders only the item title, and a SpinnerSelectedListener
 * that rewrites the spinner's spoken description. The check button builds an AlertDialog whose
 * title and message come from comparing the two selections, and its Done button hands
 * accessibility focus back to the check button.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.BaseFragment;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.ContextualHelp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class G8C2FoodMatchFragment extends BaseFragment implements ContextualHelp{

    private static final String TAG = "G4C1FoodMatchFragment";
    private static final String ARG_ITEM = "item_list_item";

    private final String HELP_FILE_NAME = "guide8_fast_food_al_help.html";
    private final String HELP_SCREEN_TITLE = "Fast Food";


    private ArrayList<SpinnerItem> healthyFoodList = new ArrayList<SpinnerItem>();
    private ArrayList<SpinnerItem> fastFoodList = new ArrayList<SpinnerItem>();


    /**
     * Titles for the healthy spinner, in display order; the first spoken description indexes this
     * array by the healthy spinner's selected position, so it must stay in the same order as
     * healthyFoodList.
     */
    private String[] healthyFood = {
        FOOD_NAMES.POTATO,
        FOOD_NAMES.SALAD,
        FOOD_NAMES.FRUIT,
        FOOD_NAMES.TURKEY,
        FOOD_NAMES.BEEF,
        FOOD_NAMES.HAM,
        FOOD_NAMES.CHICKEN,
        FOOD_NAMES.TACOS,
        FOOD_NAMES.SHRIMP,
        FOOD_NAMES.YOGURT,
        FOOD_NAMES.WATER,
        FOOD_NAMES.TEA,
        FOOD_NAMES.MILK,
        FOOD_NAMES.JUICE

    };

    /**
     * Each row is {fast-food title, String[] of accepted healthy titles}; SpinnerItem(Object[])
     * casts element 0 to String and element 1 to String[], so a row of any other shape throws
     * ClassCastException. Answers are compared with healthy titles as exact strings, which is why
     * both sides use FOOD_NAMES; for example Hamburger accepts Turkey, while Fried Chicken accepts
     * only Grilled Chicken.
     */
    private Object[][] fastFood = {
        {"French Fries", new String[]{FOOD_NAMES.POTATO, FOOD_NAMES.SALAD, FOOD_NAMES.FRUIT}},
        {"Tater Tots", new String[]{FOOD_NAMES.POTATO, FOOD_NAMES.SALAD, FOOD_NAMES.FRUIT}},
        {"Onion Rings", new String[]{FOOD_NAMES.POTATO, FOOD_NAMES.SALAD, FOOD_NAMES.FRUIT}},
        {"Hamburger", new String[]{FOOD_NAMES.TURKEY, FOOD_NAMES.BEEF, FOOD_NAMES.HAM, FOOD_NAMES.CHICKEN, FOOD_NAMES.TACOS}},
        {"Pork Sandwich", new String[]{FOOD_NAMES.TURKEY, FOOD_NAMES.BEEF, FOOD_NAMES.HAM, FOOD_NAMES.CHICKEN, FOOD_NAMES.TACOS}},
        {"Hot Dogs", new String[]{FOOD_NAMES.TURKEY, FOOD_NAMES.BEEF, FOOD_NAMES.HAM, FOOD_NAMES.CHICKEN, FOOD_NAMES.TACOS}},
        {"Fried Chicken", new String[]{FOOD_NAMES.CHICKEN}},
        {"Fried Fish", new String[]{FOOD_NAMES.SHRIMP}},
        {"Clam Strips", new String[]{FOOD_NAMES.SHRIMP}},
        {"Sundae", new String[]{FOOD_NAMES.YOGURT}},
        {"Banana Split", new String[]{FOOD_NAMES.YOGURT}},
        {"Cake", new String[]{FOOD_NAMES.YOGURT}},
        {"Brownie", new String[]{FOOD_NAMES.YOGURT}},
        {"Pie", new String[]{FOOD_NAMES.YOGURT}},
        {"Soda", new String[]{FOOD_NAMES.JUICE, FOOD_NAMES.MILK, FOOD_NAMES.TEA, FOOD_NAMES.WATER}},
        {"Sweet Tea", new String[]{FOOD_NAMES.JUICE, FOOD_NAMES.MILK, FOOD_NAMES.TEA, FOOD_NAMES.WATER}},
        {"Fruit Punch", new String[]{FOOD_NAMES.JUICE, FOOD_NAMES.MILK, FOOD_NAMES.TEA, FOOD_NAMES.WATER}},
        {"Lemonade", new String[]{FOOD_NAMES.JUICE, FOOD_NAMES.MILK, FOOD_NAMES.TEA, FOOD_NAMES.WATER}}
    };

    // this array contains the strings of the fast food names
    private String[] fastFoodStringArray = {
        "French Fries",
        "Tater Tots",
        "Onion Rings",
        "Hamburger",
        "Pork Sandwich",
        "Hot Dogs",
        "Fried Chicken",
        "Fried Fish",
        "Clam Strips",
        "Sundae",
        "Banana Split",
        "Cake",
        "Brownie",
        "Pie",
        "Soda",
        "Sweet Tea",
        "Fruit Punch",
        "Lemonade"
    };

    public G8C2FoodMatchFragment() {
        super();
    }

    /**
     * Builds the fragment with the item stored as a Serializable argument under ARG_ITEM, so the
     * arguments are attached before the fragment is added.
     */
    public static G8C2FoodMatchFragment newInstance(ItemListItem item) {

        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);

        G8C2FoodMatchFragment fragment = new G8C2FoodMatchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.g8c2_food_alt, container, false);

        // Refills both lists before the adapters are created over them; the lists must be complete
        // at this point because the adapters read them directly.
        createSpinnerLists();

        final Spinner fastFoodSpinner = (Spinner) view.findViewById(R.id.spinner_food);
        final Spinner healthySpinner = (Spinner) view.findViewById(R.id.spinner_size);

        // The tags are prefixes for the spoken descriptions; their trailing ". " separates them
        // from the item text, giving for example "fast food item. selected Hamburger."
        fastFoodSpinner.setTag("fast food item. ");
        healthySpinner.setTag("healthy food alternative. ");

        if (fastFoodSpinner.getAdapter() == null) {
            MyCustomAdapter adapter = new MyCustomAdapter(G8C2FoodMatchFragment.this.getActivity(), R.layout.spinner_row_icons, fastFoodList, fastFoodSpinner);
            fastFoodSpinner.setAdapter(adapter);
        } else {
            Log.d(TAG, " 9-9-9-9-9-9-9- Spinner Adapter already assigned.");
            Log.d(TAG, "is listener too? " + fastFoodSpinner.getOnItemSelectedListener());
        }

        if (healthySpinner.getAdapter() == null) {
            MyCustomAdapter adapter = new MyCustomAdapter(G8C2FoodMatchFragment.this.getActivity(), R.layout.spinner_row_icons, healthyFoodList, healthySpinner);
            healthySpinner.setAdapter(adapter);
        }

        //spinner item selection listener
        fastFoodSpinner.setOnItemSelectedListener(new SpinnerSelectedListener(fastFoodSpinner));
        healthySpinner.setOnItemSelectedListener(new SpinnerSelectedListener(healthySpinner));

        //This block is for talkback to read the selected item.
        fastFoodSpinner.setContentDescription(
            fastFoodSpinner.getTag().toString()
                + ", "
                + fastFoodStringArray[fastFoodSpinner.getSelectedItemPosition()]
                + " selected");

        // Nothing has been picked yet, so this reads the first position, e.g. "healthy food
        // alternative. , Baked Potato selected"; after that, SpinnerSelectedListener writes the
        // description instead.
        healthySpinner.setContentDescription(healthySpinner.getTag().toString()
            + ", "
            + healthyFood[healthySpinner.getSelectedItemPosition()]
            + " selected");


        final Button checkAnswer = (Button) view.findViewById(R.id.check_answer_button);
        checkAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog can be cancelled, and its Done button moves accessibility focus back
                // to the check button so a screen-reader user resumes where they were.
                AlertDialog.Builder dialog = new AlertDialog.Builder(G8C2FoodMatchFragment.this.getActivity());
                dialog.setCancelable(true).setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AccessibilityUtils.get(G8C2FoodMatchFragment.this.getContext()).setAccessibilityFocus(checkAnswer);
                    }
                });

                // showResult only sets the title and message on the builder, so it must run before
                // create() for the dialog to be built with them.
                showResult(dialog);

                dialog.create().show();
            }

            private void showResult(AlertDialog.Builder builder) {

                String alertMessage;
                int alertTitle;

                SpinnerItem fastFoodItem = (SpinnerItem) fastFoodSpinner.getSelectedItem();
                SpinnerItem healthyItem = (SpinnerItem) healthySpinner.getSelectedItem();

                // Correct only when the healthy title appears in the fast-food item's answer list:
                // Soda with Water is correct, while Soda with Salad gives "Please try again."
                // answers is set here because every fast-food item comes from the two-part
                // constructor.
                if (fastFoodItem.answers.contains(healthyItem.title)) {
                    alertTitle = R.string.correct;
                    alertMessage = String.format("%s is a healthy alternative to %s.", healthyItem.title, fastFoodItem.title);
                } else {
                    alertTitle = R.string.incorrect;
                    alertMessage = "Please try again.";
                }

                builder.setTitle(alertTitle);
                builder.setMessage(alertMessage);
            }
        });

        return view;
    }


    //This method creates the lists of spinner items for the array adapters
    private void createSpinnerLists() {
        // The lists are fields that outlive the view, so without clearing them each recreation of
        // the view would append another full copy of the items.
        healthyFoodList.clear();
        fastFoodList.clear();

        for (int i = 0; i < healthyFood.length; i++) {
            SpinnerItem healthy = new SpinnerItem(healthyFood[i]);
            healthyFoodList.add(healthy);
        }


        // Each fastFood row becomes a SpinnerItem with its answer list, in array order, which is
        // the same order as fastFoodStringArray used for the first description.
        for (int i = 0; i < fastFood.length; i++) {
            SpinnerItem fast = new SpinnerItem(fastFood[i]);
            fastFoodList.add(fast);
        }
    }

    // This is the custom adapter for the spinner objects
    private class MyCustomAdapter extends ArrayAdapter<SpinnerItem> {

        List<SpinnerItem> mSpinnerItems;
        Spinner mSpinner;

        public MyCustomAdapter(Context context, int textViewResourceId, List<SpinnerItem> objects, Spinner spin) {
            super(context, textViewResourceId, objects);

            Log.d(TAG, "objects: " + objects);
            this.mSpinnerItems = objects;
            this.mSpinner = spin;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }


        /**
         * Serves both the closed spinner and its drop-down rows: it inflates a new
         * spinner_row_icons row on every call, without reusing convertView, and sets only the
         * title text of the item at position.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {

            TextView title;
            SpinnerItem temp = mSpinnerItems.get(position);

            LayoutInflater inflater = G8C2FoodMatchFragment.this.getActivity().getLayoutInflater();
            View row = inflater.inflate(R.layout.spinner_row_icons, parent, false);
            title = (TextView) row.findViewById(R.id.title);
            title.setText(temp.title);

            return row;
        }
    }

    /**
     * One spinner entry. Healthy items use the title-only constructor and keep answers null;
     * fast-food items get an answer list from Arrays.asList over the row's String[], which is a
     * fixed-size list backed by that array.
     */
    private class SpinnerItem {
        private String title;
        private List<String> answers;

        SpinnerItem(String title) {
            this.title = title;
        }

        SpinnerItem(Object[] spinnerItemObjects) {
            this.title = (String) spinnerItemObjects[0];
            this.answers = Arrays.asList((String[]) spinnerItemObjects[1]);
        }
    }

    /**
     * Keeps the spinner's spoken description in step with the selection and puts accessibility
     * focus back on the spinner after a pick.
     */
    private class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        private Spinner mSpinner;

        SpinnerSelectedListener(final Spinner spinner) {
            this.mSpinner = spinner;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            Log.d(TAG, "view in item selected: " + view);
            TextView textView = (TextView) view.findViewById(R.id.title);

            // If the row has no title view, the description falls back to the tag followed by ".".
            String spinnerItemString = textView != null ?
                "selected " + textView.getText() + "." :
                ".";

            mSpinner.setContentDescription(mSpinner.getTag().toString() + spinnerItemString);

            // Runs after the description update, so focus lands on the spinner while it carries
            // the new text.
            AccessibilityUtils.get(G8C2FoodMatchFragment.this.getContext()).setAccessibilityFocus(mSpinner);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Shared title constants: a healthy item counts as a match only when its title equals a string
     * in the answer list, so editing one constant changes both sides together.
     */
    private interface FOOD_NAMES {
        String WATER = "Water";
        String JUICE = "100% Juice";
        String TEA = "Unsweet Tea";
        String MILK = "Low Fat Milk";
        String BEEF = "Roast Beef";
        String HAM = "Lean Ham";
        String SHRIMP = "Broiled Shrimp";
        String CHICKEN = "Grilled Chicken";
        String TURKEY = "Turkey";
        String FRUIT = "Fresh Fruit";
        String SALAD = "Salad";
        String POTATO = "Baked Potato";
        String YOGURT = "Frozen Yogurt";
        String TACOS = "Chicken Tacos";


    }

    /**
     * ContextualHelp hooks that return this screen's help HTML file name and help title.
     */
    @Override
    public String getHelpFileName() {
        return HELP_FILE_NAME;
    }

    @Override
    public String getHelpTitle() {
        return HELP_SCREEN_TITLE;
    }
}
