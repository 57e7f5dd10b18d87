/*
 * Runs a serving-size matching quiz: the user picks a food in one spinner and an everyday object
 * in the other, and the check button opens a dialog that says whether that object matches the
 * food's serving. onCreateView rebuilds both item lists from the fixed tables and binds them to
 * the spinners through a row adapter. It keeps each spinner's spoken description in step with its
 * selection. The click listener counts wrong guesses for the current food and reveals the answer
 * after repeated misses. The fragment also supplies the page name and title for contextual help.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.BaseFragment;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.ContextualHelp;

import java.util.ArrayList;
import java.util.List;

public class G4C1FoodMatchFragment extends BaseFragment implements ContextualHelp {
    private static final String TAG = "G4C1FoodMatchFragment";
    
    /**
     * Key under which newInstance stores the list item in the fragment arguments.
     */
    private static final String ARG_ITEM = "item_list_item";

    private final String HELP_FILE_NAME = "size_compare_game_help.html";
    private final String HELP_SCREEN_TITLE = "Matching Game";

    /**
     * Filled by createSpinnerLists; the food spinner's adapter shows foodList and the size
     * spinner's shows portionList, and showResult compares against these same objects.
     */
    private ArrayList<SpinnerItem> foodList = new ArrayList<SpinnerItem>();
    private ArrayList<SpinnerItem> portionList = new ArrayList<SpinnerItem>();
    /**
     * Each row holds a drawable name, the spinner title and the phrase used in result messages.
     * Row order fixes the portion indexes that answerIndex values point to, so reordering rows
     * changes every answer.
     */
    private String portionInfo[][] = {
            {"food_baseball", "Baseball", "a baseball"},
            {"food_dvd", "CD / DVD", "a compact disc or DVD"},
            {"food_mouse", "Computer Mouse", "a computer mouse"}, 
            {"food_cards", "Deck of Cards", "a deck of cards"}, 
            {"food_hockeypuck", "Hockey Puck", "a hockey puck"}, 
            {"food_dice", "4 Dice", "two pair or four dice"}, 
            {"food_tennisball", "Tennis Ball", "a tennis ball"}, 
            {"food_checkbook", "Checkbook", "a checkbook"}, 
            {"food_egg", "Large Egg", "a large egg"}, 
            {"food_golfball", "Golf Ball", "a golf ball"}, 
            {"food_matchbox", "Match Box", "a match box"}, 
            {"food_penny", "Penny", "a penny"}, 
            {"food_quarter", "Quarter", "a quarter"} 
        };
    /**
     * Each row pairs a food title with an index into portionInfo for its matching size, e.g. Bagel
     * 4 gives Hockey Puck and Baked Potato 2 gives Computer Mouse. Every index must stay below
     * portionInfo.length (13) or portionList.get throws.
     */
    private Object foodListWithAnswersIndexed[][] = {
            {"Baked Potato", 2},
            {"Bagel", 4},
            {"Berries", 6},
            {"Canned Fruit", 2},
            {"Cheese", 5},
            {"Chopped Fruit", 2},
            {"Cooked Beans", 2},
            {"Cooked Pasta", 2},
            {"Cooked Veggies", 2},
            {"Dry Cereal", 4},
            {"Fish (2 ounces)", 3},
            {"French Fries", 3},
            {"Fruit", 6},
            {"Low-fat Milk", 0},
            {"Low-fat Yogurt", 0},
            {"Meat (3 ounces)", 3},
            {"Pancake", 1},
            {"Poultry (3 ounces)", 3},
            {"Raw Vegetables", 0},
            {"Fish (3 ounces)", 7},
            {"Raisins", 8},
            {"Nuts", 9},
            {"Meat (1 ounce)", 10},
            {"Poultry (1 ounce)", 10},
            {"Fat", 11},
            {"Oil", 11},
            {"Sugar", 11},
            {"Salad Dressing", 12},
            {"Mustard", 12},
            {"Ketchup", 12},
            {"Mayonnaise", 12}
    };

    /**
     * Parallel to the titles in foodListWithAnswersIndexed and read by spinner position for the
     * spoken description, so both must keep the same order and length.
     */
    private String foodArray[] = {
            "Baked Potato",
            "Bagel",
            "Berries",
            "Canned Fruit",
            "Cheese",
            "Chopped Fruit",
            "Cooked Beans",
            "Cooked Pasta",
            "Cooked Veggies",
            "Dry Cereal",
            "Fish (2 ounces)",
            "French Fries",
            "Fruit",
            "Low-fat Milk",
            "Low-fat Yogurt",
            "Meat (3 ounces)",
            "Pancake",
            "Poultry (3 ounces)",
            "Raw Vegetables",
            "Fish (3 ounces)",
            "Raisins",
            "Nuts",
            "Meat (1 ounce)",
            "Poultry (1 ounce)",
            "Fat",
            "Oil",
            "Sugar",
            "Salad Dressing",
            "Mustard",
            "Ketchup",
            "Mayonnaise"
        };
    /**
     * Parallel to the titles in portionInfo and read by position for the size spinner's spoken
     * description; it must keep the same order and length.
     */
    private String portionSizeArray[] = { 
            "Baseball",
            "CD / DVD",
            "Computer Mouse", 
            "Deck of Cards", 
            "Hockey Puck", 
            "4 Dice", 
            "Tennis Ball", 
            "Checkbook", 
            "Large Egg", 
            "Golf Ball", 
            "Match Box", 
            "Penny", 
            "Quarter" 
    };
    
    /**
     * Passes the list item through the fragment arguments, which Android keeps when it recreates
     * the fragment.
     */
    public static G4C1FoodMatchFragment newInstance(ItemListItem item) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);
        
        G4C1FoodMatchFragment fragment = new G4C1FoodMatchFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public G4C1FoodMatchFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle saved) {
        View v = inflater.inflate(R.layout.g2c3p4_match_game, parent, false);
        // Must run before the adapters are built, since they wrap foodList and portionList.
        createSpinnerLists();

        final Spinner foodSpinner = (Spinner) v.findViewById(R.id.spinner_food);
        if (foodSpinner.getAdapter()==null){
            foodSpinner.setAdapter(new MyCustomAdapter(getActivity(), R.layout.spinner_row_icons, foodList));
        }

        // Joins the food spinner label resource with the selected title; right after a new adapter
        // is set the position is 0, so this reads Baked Potato.
        foodSpinner.setContentDescription( getResources().getString(R.string.food_spinner_desc)+", " + 
        foodArray[ foodSpinner.getSelectedItemPosition() ].toString() + " selected.");
          
        foodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // Refreshes the description for the new position, then returns accessibility focus
                // to the spinner.
                foodSpinner.setContentDescription( getResources().getString(R.string.food_spinner_desc)+", " + 
                foodArray[ position ].toString() + " selected.");
                AccessibilityUtils.get(getContext()).setAccessibilityFocus(parent);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
        final Spinner sizeSpinner = (Spinner) v.findViewById(R.id.spinner_size);
        if (sizeSpinner.getAdapter()==null){
            sizeSpinner.setAdapter(new MyCustomAdapter(getActivity(), R.layout.spinner_row_icons, portionList));
        }

        // Set the content description.
        sizeSpinner.setContentDescription( getResources().getString(R.string.portion_spinner_desc)+", " + 
                portionSizeArray[ sizeSpinner.getSelectedItemPosition() ].toString() + " selected.");
        
        // Watch for content changes.
        sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // Same pattern as the food spinner, using the portion label resource and
                // portionSizeArray.
                sizeSpinner.setContentDescription( getResources().getString(R.string.portion_spinner_desc)+", " + 
                        portionSizeArray[ position ].toString() + " selected.");
                final Handler handler = new Handler();
                AccessibilityUtils.get(getContext()).setAccessibilityFocus(parent);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
        final Button checkAnswer = (Button) v.findViewById(R.id.check_answer_button);
        checkAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "clicked button");
                // The Done button only returns accessibility focus to the check button; showResult
                // fills in the title and message before the dialog is created.
                final AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                adb.setCancelable(true)
                    .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AccessibilityUtils.get(getContext()).setAccessibilityFocus(checkAnswer);
                        }
                    });
                showResult(adb);
                adb.create().show();
            }
            // keep track of the last guess
            SpinnerItem lastFood = null;
            // keep track of the number of tries (incorrect responses) on the current food
            int numTries = 0;
            // Builds the result text from the food title and a portion description, e.g. Bagel
            // with the Hockey Puck item gives "One serving of Bagel is equivalent in size to a
            // hockey puck.". lastFood and numTries belong to this listener, so they last across
            // clicks for as long as this view's button keeps it.
            private String getAlternateMessage(SpinnerItem selectedFood, SpinnerItem selectedSize) {
                return String.format("One serving of %s is equivalent in size to %s.", selectedFood.title, selectedSize.description);
            }
            // Reads both current selections and looks up the correct portion through the food's
            // answerIndex. Title and message are set on the builder the caller then shows.
            private void showResult(AlertDialog.Builder adb) {
                SpinnerItem selectedFood = (SpinnerItem) foodSpinner.getSelectedItem();
                SpinnerItem selectedSize = (SpinnerItem) sizeSpinner.getSelectedItem();
                SpinnerItem correctSize = portionList.get(selectedFood.answerIndex);
                String altMessage = "";
                int titleId = R.string.incorrect;
                // Items are compared by reference; picking a different food starts a fresh count
                // of wrong tries.
                if ( selectedFood != lastFood ) {
                    numTries = 0;
                    lastFood = selectedFood;
                }
                // Reference equality works because the size spinner's adapter holds the very
                // objects stored in portionList. A correct pick also resets the count.
                if ( correctSize == selectedSize ) {
                    numTries = 0;
                    titleId = R.string.correct;
                    altMessage = getAlternateMessage(selectedFood, selectedSize);
                } else {
                    // Pre-increment: wrong tries 1 and 2 get the review prompt; from the third
                    // wrong try onward the message names the correct size while the title stays
                    // Incorrect.
                    if ( ++numTries < 3 ) {
                        altMessage = "Please review the 'Serving Sizes' handout and try again."; 
                    } else {
                        altMessage = getAlternateMessage(selectedFood, correctSize);
                    }
                }
                adb.setTitle(titleId);
                adb.setMessage(altMessage);
            }
        });

        return v;
    }
    /**
     * Turns both tables into SpinnerItem lists in table order, so list positions match the
     * parallel name arrays and the answer indexes.
     */
    private void createSpinnerLists() {
        // The view may be created again for the same fragment; start from empty lists.
        portionList.clear();
        foodList.clear();
        
        // Portion items take the String[] constructor, so each carries an icon and a description.
        for (int x = 0; x < portionInfo.length; x++) {
            SpinnerItem item = new SpinnerItem( portionInfo[x] );
            portionList.add( item );
        }

        // Food items take the Object[] constructor, so their icon and description stay null and
        // only the title and answerIndex are set.
        for (int x = 0; x < foodListWithAnswersIndexed.length; x++) {
            SpinnerItem item = new SpinnerItem( foodListWithAnswersIndexed[ x ] );
            foodList.add( item );
        }
    }

    private class SpinnerItem {
        String icon;
        String title;
        String description;
        int answerIndex;
        SpinnerItem(String arr[]) {
            this.icon = arr[0];
            this.title = arr[1];
            this.description = arr[2];
        }
        
        public SpinnerItem(Object[] foodListWithAnswersIndexed) {
            this.title = (String) foodListWithAnswersIndexed[0];
            // Unboxing cast: the second column must be an Integer, or this throws.
            this.answerIndex = (Integer) foodListWithAnswersIndexed[1];
        }
    }
    /**
     * A custom adapter for the spinner items.
     */
    private class MyCustomAdapter extends ArrayAdapter<SpinnerItem> {
        /**
         * The same list the adapter was built with, read by position in getCustomView.
         */
        List<SpinnerItem> mSpinnerItems;
        public MyCustomAdapter(Context context, int textViewResourceId,
                List<SpinnerItem> objects) {
            super(context, textViewResourceId, objects);
            Log.d(TAG, "objects: " + objects);
            this.mSpinnerItems = objects;
        }
        @Override
        public View getDropDownView(int position, View convertView,
                ViewGroup parent) {
            // Drop-down rows and the closed spinner share one layout through getCustomView.
            return getCustomView(position, convertView, parent);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }
        /**
         * Inflates a new row on each call and sets its title. It looks up the icon by drawable
         * name only when the item has one, so food rows show text alone and portion rows show a
         * picture.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            SpinnerItem item = mSpinnerItems.get(position);
            View row = getActivity().getLayoutInflater().inflate(R.layout.spinner_row_icons,parent, false);
            TextView tv = (TextView) row.findViewById(R.id.title);
            tv.setText(item.title);
            if (item.icon != null) {
                ImageView iv = (ImageView) row.findViewById(R.id.icon);
                Context activity = getActivity();
                // getIdentifier returns 0 when no drawable in this package has that name.
                iv.setImageResource(activity.getResources().getIdentifier(item.icon, "drawable", activity.getPackageName()));
            }
            return row;
        }
    }
    /**
     * Part of ContextualHelp: names the help page and the screen title for this game.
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
