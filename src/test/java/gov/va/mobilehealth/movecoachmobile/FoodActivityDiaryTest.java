/*
 * Robolectric tests of the food and physical activity diaries, run through DietTabsActivity's
 * search, custom and meal-evaluation tabs and the screens they open: nutrition facts, the recipe
 * builder, activity creation and ingredient search. setUp clears the entry, activity and
 * meal-evaluation managers and loads the reference activity and nutrition data synchronously, so
 * searches find rows; real spinner selection is switched on before each test and cleared in
 * tearDown. Tests type, select and tap like a user, then read entries back through the managers.
 * Expected calories are worked out as calories per 100 g × portion grams / 100 × servings, or as
 * hours × METs × kilograms. clickRow sends real touches to a row's name, fact finds a facts value
 * field by content description, and food, byCode and activity return the first stored match or
 * null.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.model.FoodEntry;
import gov.va.mobilehealth.movecoachmobile.model.FoodEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.FoodNutrition;
import gov.va.mobilehealth.movecoachmobile.model.FoodPortion;
import gov.va.mobilehealth.movecoachmobile.model.MealEvaluation;
import gov.va.mobilehealth.movecoachmobile.model.MealEvaluationManager;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivity;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityDBManager;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityEntry;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.usda.FoodNutritionManager;
import gov.va.mobilehealth.movecoachmobile.model.usda.FoodPortionManager;
import gov.va.mobilehealth.movecoachmobile.model.usda.LoadUSDAActivityData;
import gov.va.mobilehealth.movecoachmobile.model.usda.LoadUSDANutritionData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.dietIntent;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.find;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.latestDialog;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.press;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.search;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Food and physical activity diaries (issue 6, jobs 4-7), reached from EntryContainerActivity's FAB submenu, on the
 * reference foods and activities the home screen imports. The first-run weight is 230 lb (104.33 kg).
 */
@RunWith(RobolectricTestRunner.class)
public class FoodActivityDiaryTest {

    @Rule
    public final AppTestUtils.FreshApp mFreshApp = new AppTestUtils.FreshApp();

    /**
     * Intent extra keys as they appear on the diary screens' intents; TYPE holds the meal or diary
     * name.
     */
    private static final String TYPE = "gov.va.mobilehealth.movecoachmobile.diet_pa_search_entry_type";
    /**
     * Put into a diet intent to open it on a given day.
     */
    private static final String DATE = "gov.va.mobilehealth.movecoachmobile.entry_date";
    /**
     * Read from and put into NutritionFactsActivity's intent to name the food being edited.
     */
    private static final String CODE = "gov.va.mobilehealth.movecoachmobile.foodcode";
    private static final String NAME = "gov.va.mobilehealth.movecoachmobile.foodname";
    /**
     * The 230 lb first-run weight in kilograms, about 104.33; 1.5 h at 4.0 METs gives about 625.96
     * kcal.
     */
    private static final float KG = 230f / 2.20462f;

    /**
     * Set in setUp and cleared in tearDown, so the setting holds for one test only.
     */
    private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Robolectric's spinner otherwise calls the selection listener inside setSelection; a device calls it after
        // layout. The diaries' dialogs set a selection before they are shown, and their listeners use its buttons.
        System.setProperty(REAL_SPINNER, "true");
        // The Robolectric application, used for every manager and intent here.
        context = RuntimeEnvironment.getApplication();
        // The managers keep one database for the whole run; clear the diaries as Settings' "clear data" does.
        FoodEntryManager.get(context).reset();
        PhysicalActivityEntryManager.get(context).reset();
        MealEvaluationManager.get(context).reset();
        // Runs after the resets, so the first-run state starts from empty diaries.
        AppTestUtils.firstRunDone();
        // As HomeFragment does on each visit.
        new LoadUSDAActivityData(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(60, TimeUnit.SECONDS);
        new LoadUSDANutritionData(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(60, TimeUnit.SECONDS);
        // Delivers the tasks' results posted to the main looper.
        AppTestUtils.idle();
    }

    @Test
    public void logFoodForBreakfastFromFabMenu() throws Exception {
        // A hub from newIntent, with the FAB submenu ready.
        EntryContainerActivity diary = AppTestUtils.launch(EntryContainerActivity.class,
                EntryContainerActivity.newIntent(context));
        // The breakfast FAB opens DietTabsActivity with the meal in its intent.
        diary.findViewById(R.id.ec_fab_breakfast).performClick();
        DietTabsActivity diet = (DietTabsActivity) AppTestUtils.followNext();
        assertEquals("Breakfast", diet.getIntent().getStringExtra(TYPE));

        // search types the text and waits until the named food shows, then returns the list.
        RecyclerView list = search(diet.mFoodSearchFragment.mEditText, diet, "Apples, raw, with", "Apples, raw, with skin");
        // Opens the entry dialog for the first food listed.
        clickRow(list, 0);
        AlertDialog entry = latestDialog();
        // Portions are listed by description: "1 NLEA serving" (x2.42) first, "1 medium (3" dia)" (x1.82) sixth.
        ((EditText) entry.findViewById(R.id.food_servings_edittext)).setText("2");
        ((Spinner) entry.findViewById(R.id.servingSizeSpinner)).setSelection(5);
        // With real spinner selection, the listener runs after layout, so idle comes before Done.
        AppTestUtils.idle();
        press(DialogInterface.BUTTON_POSITIVE);

        List<FoodEntry> logged = FoodEntryManager.get(context).getFoodEntriesForDateAndMeal(diet.mDate, "Breakfast");
        assertEquals(1, logged.size());
        assertEquals("1 medium (3\" dia)", logged.get(0).getPortionDescription());
        // 2 servings × 1.82 × 52 kcal per 100 g = 189.28 kcal.
        assertEquals(1.82f * 2 * 52f, logged.get(0).getCalories(), 0.01f);
        // Logging from the FAB-opened screen finishes it.
        assertTrue(diet.isFinishing());
    }

    @Test
    public void lunchSearchListsEachFoodOnceWithFactsPerPortion() throws Exception {
        // Built through a controller so the test can later run this screen through pause, stop and
        // restart.
        ActivityController<DietTabsActivity> lunchScreen = Robolectric.buildActivity(DietTabsActivity.class, dietIntent("Lunch")).setup();
        AppTestUtils.idle();
        DietTabsActivity lunch = lunchScreen.get();
        FoodNutritionManager foods = FoodNutritionManager.get(context);
        RecyclerView list = search(lunch.mFoodSearchFragment.mEditText, lunch, "salmon",
                "Salmon, red (sockeye), filets with skin, smoked (Alaska Native)");
        // The list holds as many rows as the manager's search for the same text and meal, so no
        // food is listed twice.
        assertEquals(foods.getFoodsSearch("salmon", "Lunch").size(), list.getAdapter().getItemCount());
        // The next keystroke filters the same foods again, each listed once.
        search(lunch.mFoodSearchFragment.mEditText, lunch, "salmon, sockeye",
                "Salmon, sockeye, canned, drained solids, without skin and bones");
        // The same list object is refreshed, not replaced.
        assertEquals(foods.getFoodsSearch("salmon, sockeye", "Lunch").size(), list.getAdapter().getItemCount());

        // Per 100 g: 158 kcal, 26.33 g protein, 5.87 g fat, 386 mg sodium, 56 mcg vitamin A; its one portion, a can,
        // is 247 g.
        clickRow(list, 0);
        latestDialog().findViewById(R.id.nutrition_facts_button).performClick();
        NutritionFactsActivity facts = (NutritionFactsActivity) AppTestUtils.followNext();
        // 247 g is 2.47 × 100 g, so 158 × 2.47 = 390.26, shown as "390.3"; Locale.US fixes the
        // decimal point.
        assertEquals(String.format(Locale.US, "%.1f", 158f * 2.47f), fact(facts, "Calories").getText().toString());
        assertEquals(String.format(Locale.US, "%.1f", 26.33f * 2.47f), fact(facts, "Protein").getText().toString());
        assertEquals(String.format(Locale.US, "%.1f", 5.87f * 2.47f), fact(facts, "Total Fat").getText().toString());
        assertEquals(String.format(Locale.US, "%.1f", 386f * 2.47f), fact(facts, "Sodium").getText().toString());
        assertEquals(String.format(Locale.US, "%.1f", 56f * 2.47f), fact(facts, "Vitamin A").getText().toString());
        // A reference food's facts are shown without a save button.
        assertEquals(View.GONE, facts.findViewById(R.id.nutrition_facts_save_button).getVisibility());

        // Back from the facts, Done logs the food the dialog shows.
        facts.finish();
        // Brings the lunch screen back to the front as a return from the facts screen would, with
        // its dialog still open.
        lunchScreen.pause().stop().restart().start().resume();
        AppTestUtils.waitForBackgroundTasks();
        // Done logs the food the dialog still shows.
        press(DialogInterface.BUTTON_POSITIVE);
        List<FoodEntry> logged = FoodEntryManager.get(context).getFoodEntriesForDateAndMeal(lunch.mDate, "Lunch");
        assertEquals(1, logged.size());
        assertEquals("Salmon, sockeye, canned, drained solids, without skin and bones", logged.get(0).getFoodName());
    }

    @Test
    public void createCustomFoodThenRecipeFromIt() throws Exception {
        DietTabsActivity diet = AppTestUtils.launch(DietTabsActivity.class, dietIntent("Lunch"));
        // Tab 1 holds the custom food page.
        diet.tabLayout.getTabAt(1).select();
        AppTestUtils.idle();
        diet.mCustomFoodFragment.getView().findViewById(R.id.custom_create_new).performClick();
        NutritionFactsActivity editor = (NutritionFactsActivity) AppTestUtils.followNext();
        ((EditText) editor.findViewById(R.id.nutrition_facts_food_name)).setText("Trail mix");
        ((EditText) editor.findViewById(R.id.nutrition_facts_portion_description)).setText("1 bag");
        // Values are typed per portion, here the "1 bag" portion.
        fact(editor, "Calories").setText("150");
        fact(editor, "Total Fat").setText("2.25");
        // Saving stores the food and its portion and finishes the editor.
        editor.findViewById(R.id.nutrition_facts_save_button).performClick();
        assertTrue(editor.isFinishing());
        FoodNutrition trailMix = food("Trail mix");
        assertEquals(150f, trailMix.getCalories(), 0.01f);
        // Created from the lunch screen, the food is marked as a lunch and dinner favorite.
        assertTrue(trailMix.getLunchDinnerFavorite());
        // The typed portion description is stored as the food's first portion.
        List<FoodPortion> portions = FoodPortionManager.get(context).getFoodPortionsForFood(trailMix.getFoodCode(), "Trail mix");
        assertEquals("1 bag", portions.get(0).getPortionDescription());
        // Saved again unedited, the facts keep the fat the label shows rounded.
        NutritionFactsActivity reopened = AppTestUtils.launch(NutritionFactsActivity.class,
                new Intent(context, NutritionFactsActivity.class).putExtra(CODE, trailMix.getFoodCode()).putExtra(NAME, "Trail mix"));
        // 2.25 is shown with one decimal as "2.3".
        assertEquals("2.3", fact(reopened, "Total Fat").getText().toString());
        reopened.findViewById(R.id.nutrition_facts_save_button).performClick();
        // Saving without edits keeps the stored 2.25, not the shown 2.3.
        assertEquals(2.25f, food("Trail mix").getTotalFat(), 0f);

        diet.mCustomFoodFragment.getView().findViewById(R.id.custom_food_create_recipe).performClick();
        // The builder is taken from the diet screen's started intent and run by a controller so it
        // can be paused and resumed around the ingredient search.
        ActivityController<RecipeBuilderActivity> builder = Robolectric.buildActivity(RecipeBuilderActivity.class,
                shadowOf(diet).getNextStartedActivity()).setup();
        RecipeBuilderActivity recipe = builder.get();
        ((EditText) recipe.findViewById(R.id.recipe_builder_recipe_name)).setText("Trail bowl");
        EditText servings = recipe.findViewById(R.id.recipe_builder_number_of_servings);
        // The servings field is left holding ".", kept so it can be set again later.
        servings.setText(".");
        ((EditText) recipe.findViewById(R.id.recipe_builder_serving_size)).setText("1 bowl");
        recipe.findViewById(R.id.recipe_builder_add_food_layout).performClick();
        // Paused as it would be while the ingredient search is on top.
        builder.pause();
        EntrySearchActivity ingredients = (EntrySearchActivity) AppTestUtils.followNext();
        RecyclerView list = search((EditText) ingredients.findViewById(R.id.entrySearchEditText), ingredients,
                "Trail", "Trail mix");
        clickRow(list, 0);
        AlertDialog entry = latestDialog();
        ((EditText) entry.findViewById(R.id.food_servings_edittext)).setText("3");
        press(DialogInterface.BUTTON_POSITIVE);
        // Done on the ingredient dialog finishes the search screen.
        assertTrue(ingredients.isFinishing());
        // Resumed as on return, so the builder recounts its calories.
        builder.resume();
        AppTestUtils.idle();
        // Servings still reading "." on return count as one; then 2 is typed.
        assertEquals("Recipe: 450.0 Calories per serving",
                ((TextView) recipe.findViewById(R.id.recipe_calorie_text_view)).getText().toString());
        // From here the recipe has 2 servings.
        servings.setText("2");

        // Completing the recipe asks whether to log it.
        recipe.findViewById(R.id.recipe_complete_button).performClick();
        // "New Food Created": Yes logs it for lunch, 2 servings.
        press(DialogInterface.BUTTON_POSITIVE);
        AlertDialog logIt = latestDialog();
        ((EditText) logIt.findViewById(R.id.food_servings_edittext)).setText("2");
        press(DialogInterface.BUTTON_POSITIVE);
        // It goes back to the diary, clearing the screens above it.
        Intent back = shadowOf(recipe).getNextStartedActivity();
        assertEquals(EntryContainerActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // 3 servings of 150 kcal over 2 recipe servings.
        FoodNutrition bowl = food("Trail bowl");
        // Recipe codes begin with "recipe_".
        assertTrue(bowl.getFoodCode().startsWith("recipe_"));
        // 450 kcal over 2 servings = 225 kcal per serving.
        assertEquals(225f, bowl.getCalories(), 0.01f);
        assertEquals("1 bowl", FoodPortionManager.get(context).getFoodPortionsForFood(bowl.getFoodCode(), "Trail bowl")
                .get(0).getPortionDescription());
        List<FoodEntry> lunch = FoodEntryManager.get(context).getFoodEntriesForDateAndMeal(diet.mDate, "Lunch");
        // 2 servings × 225 kcal = 450 kcal for the day's lunch.
        assertEquals(450f, lunch.get(0).getCalories(), 0.01f);

        // A combo meal is made of the day's lunch.
        DietTabsActivity again = AppTestUtils.launch(DietTabsActivity.class, dietIntent("Lunch").putExtra(DATE, diet.mDate));
        again.tabLayout.getTabAt(1).select();
        AppTestUtils.idle();
        again.mCustomFoodFragment.getView().findViewById(R.id.create_combo).performClick();
        RecipeBuilderActivity combo = (RecipeBuilderActivity) AppTestUtils.followNext();
        ((EditText) combo.findViewById(R.id.recipe_builder_recipe_name)).setText("Trail lunch");
        combo.findViewById(R.id.recipe_complete_button).performClick();
        // No skips logging the combo.
        press(DialogInterface.BUTTON_NEGATIVE);
        FoodNutrition trailLunch = food("Trail lunch");
        assertTrue(trailLunch.getFoodCode().startsWith("combo_meal_"));
        // The day's lunch was one 450 kcal entry, so the combo meal carries 450 kcal.
        assertEquals(450f, trailLunch.getCalories(), 0.01f);
    }

    @Test
    public void rateHungerAndMoodOfDinner() throws Exception {
        // Built through a controller so the screen can be destroyed and the evaluation saved.
        ActivityController<DietTabsActivity> controller = Robolectric.buildActivity(DietTabsActivity.class,
                dietIntent("Dinner")).setup();
        DietTabsActivity diet = controller.get();
        // Tab 2 holds the meal evaluation page.
        diet.tabLayout.getTabAt(2).select();
        AppTestUtils.idle();
        View page = diet.mMealEvaluationFragment.getView();
        ((EditText) page.findViewById(R.id.mood_entry_editText)).setText("Calm");
        ((CheckBox) page.findViewById(R.id.meal_mindful_checkbox)).setChecked(true);
        ((SeekBar) page.findViewById(R.id.hungerBeforeSeekBar)).setProgress(7);
        ((SeekBar) page.findViewById(R.id.hungerAfterSeekBar)).setProgress(2);
        assertEquals("Hunger Before Dinner: 8", ((TextView) page.findViewById(R.id.hungerBeforeTextView)).getText());
        // Back and the lifecycle calls that follow close the screen, after which the evaluation is
        // found stored.
        diet.onBackPressed();
        controller.pause().stop().destroy();

        MealEvaluation saved = MealEvaluationManager.get(context).getMealEvaluationForDateAndMeal(diet.mDate, "Dinner", false);
        assertEquals("Calm", saved.getMood());
        assertTrue(saved.getMindful());
        // The healthy box was never checked.
        assertFalse(saved.getHealthy());
        assertEquals(8, (int) saved.getHungerBefore());
        assertEquals(3, (int) saved.getHungerAfter());

        // A new screen for the same meal shows the stored values.
        DietTabsActivity again = AppTestUtils.launch(DietTabsActivity.class, dietIntent("Dinner"));
        again.tabLayout.getTabAt(2).select();
        AppTestUtils.idle();
        View shown = again.mMealEvaluationFragment.getView();
        assertEquals("Calm", ((EditText) shown.findViewById(R.id.mood_entry_editText)).getText().toString());
        assertEquals("Hunger After Dinner: 3", ((TextView) shown.findViewById(R.id.hungerAfterTextView)).getText());
    }

    @Test
    public void logPhysicalActivityFromFabMenu() throws Exception {
        EntryContainerActivity diary = AppTestUtils.launch(EntryContainerActivity.class,
                EntryContainerActivity.newIntent(context));
        // The activity FAB opens DietTabsActivity for physical activity.
        diary.findViewById(R.id.ec_fab_activity).performClick();
        DietTabsActivity pa = (DietTabsActivity) AppTestUtils.followNext();
        // The activity screen has two tabs, search and custom, against the food screen's three.
        assertEquals(2, pa.tabLayout.getTabCount());

        RecyclerView list = search(pa.mFoodSearchFragment.mEditText, pa, "Bicycling, leis",
                "Bicycling, leisurely, under 10 mph");
        clickRow(list, 0);
        AlertDialog time = latestDialog();
        ((Spinner) time.findViewById(R.id.pa_entry_activity_time_hours_spinner)).setSelection(1);
        ((Spinner) time.findViewById(R.id.pa_entry_activity_time_minutes_spinner)).setSelection(6);
        // Lets the spinners' listeners run before Done.
        AppTestUtils.idle();
        press(DialogInterface.BUTTON_POSITIVE);

        List<PhysicalActivityEntry> logged = PhysicalActivityEntryManager.get(context).getPhysicalActivitiesForDate(pa.mDate);
        assertEquals(1, logged.size());
        assertEquals(90, logged.get(0).getActiveMinutes());
        // 1.5 h x 4.0 METs x kg
        assertEquals(1.5f * 4.0f * KG, logged.get(0).getCaloriesBurned(), 0.1f);
        assertTrue(pa.isFinishing());
    }

    /** An activity created from the search with the minutes left empty is stored at 1 MET. */
    @Test
    public void createActivityFromSearchWithoutMinutes() throws Exception {
        // Opened for physical activity straight from its intent.
        DietTabsActivity pa = AppTestUtils.launch(DietTabsActivity.class, dietIntent("Physical Activity"));
        // The create-item row starts a dialog chain that asks for the name first.
        pa.mFoodSearchFragment.getView().findViewById(R.id.entrySearchCreateItem).performClick();
        find(latestDialog().getWindow().getDecorView(), EditText.class).setText("Stretching");
        press(DialogInterface.BUTTON_POSITIVE);
        // Minutes Performed: Next with the field empty.
        press(DialogInterface.BUTTON_POSITIVE);
        // Calories for an activity with no minutes.
        find(latestDialog().getWindow().getDecorView(), EditText.class).setText("100");
        press(DialogInterface.BUTTON_POSITIVE);
        // With no minutes to divide by, the activity is stored at 1 MET.
        assertEquals(1f, activity("Stretching").getMets(), 0f);
    }

    @Test
    public void createCustomActivityAndWorkout() throws Exception {
        DietTabsActivity pa = AppTestUtils.launch(DietTabsActivity.class, dietIntent("Physical Activity"));
        // Tab 1 holds the custom activity page.
        pa.tabLayout.getTabAt(1).select();
        AppTestUtils.idle();
        pa.mCustomFoodFragment.getView().findViewById(R.id.custom_create_new).performClick();
        CreatePAActivity create = (CreatePAActivity) AppTestUtils.followNext();
        ((EditText) create.findViewById(R.id.create_pa_description)).setText("Rowing machine");
        ((EditText) create.findViewById(R.id.create_pa_calories_burned)).setText("300");
        ((Spinner) create.findViewById(R.id.pa_entry_activity_time_minutes_spinner)).setSelection(6);
        ((CheckBox) create.findViewById(R.id.pa_type_aerobic_checkbox)).setChecked(true);
        AppTestUtils.idle();
        create.findViewById(R.id.create_pa_complete_button).performClick();
        // The positive button on the follow-up dialog logs the activity and finishes the screen.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(create.isFinishing());
        PhysicalActivity rowing = activity("Rowing machine");
        // 300 kcal over 0.5 h
        assertEquals(300f / (0.5f * KG), rowing.getMets(), 0.01f);
        List<PhysicalActivityEntry> logged = PhysicalActivityEntryManager.get(context).getPhysicalActivitiesForDate(pa.mDate);
        assertEquals(30, logged.get(0).getActiveMinutes());
        assertEquals(300f, logged.get(0).getCaloriesBurned(), 0.01f);

        // A workout is built from the day's activities.
        pa.mCustomFoodFragment.getView().findViewById(R.id.create_combo).performClick();
        RecipeBuilderActivity workout = (RecipeBuilderActivity) AppTestUtils.followNext();
        ((EditText) workout.findViewById(R.id.recipe_builder_recipe_name)).setText("Morning set");
        workout.findViewById(R.id.recipe_complete_button).performClick();
        // No skips logging the workout.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(workout.isFinishing());
        // The workout's code is carried in the builder's own intent.
        String code = workout.getIntent().getStringExtra(CODE);
        assertTrue(code.startsWith("custom_workout_"));
        // METs from the day's calories and minutes: 300 kcal over 30 min, as the rowing itself.
        assertEquals(rowing.getMets(), byCode(code).getMets(), 0.01f);
        // The workout is linked to the day's one activity entry.
        assertEquals(1, PhysicalActivityEntryManager.get(context).getPhysicalActivitiesForWorkoutFromCode(code).size());
    }

    @Test
    public void servingsAndNamesTheCodeChecks() throws Exception {
        // An empty servings field counts as one serving of the chosen portion.
        DietTabsActivity lunch = AppTestUtils.launch(DietTabsActivity.class, dietIntent("Lunch"));
        RecyclerView list = search(lunch.mFoodSearchFragment.mEditText, lunch, "Bananas, r", "Bananas, raw");
        clickRow(list, 0);
        AlertDialog entry = latestDialog();
        ((EditText) entry.findViewById(R.id.food_servings_edittext)).setText("");
        press(DialogInterface.BUTTON_POSITIVE);
        FoodEntry banana = FoodEntryManager.get(context).getFoodEntriesForDateAndMeal(lunch.mDate, "Lunch").get(0);
        // Stored as 1 serving.
        assertEquals(1f, banana.getServings(), 0f);
        // The first portion listed, "1 NLEA serving", is 126 g.
        assertEquals(1.26f * 89f, banana.getCalories(), 0.01f);

        // A new food left without a name is not saved; Delete removes it.
        DietTabsActivity snack = AppTestUtils.launch(DietTabsActivity.class, dietIntent("Snack"));
        // The menu's new food item opens the facts editor for a fresh code.
        shadowOf(snack).clickMenuItem(R.id.menu_new_food_select);
        NutritionFactsActivity editor = (NutritionFactsActivity) AppTestUtils.followNext();
        // The code exists before anything is saved, so it can be checked afterwards.
        String code = editor.getIntent().getStringExtra(CODE);
        assertTrue(code.startsWith("custom_food_"));
        // Saving with no name asks first; the negative button deletes the food.
        editor.findViewById(R.id.nutrition_facts_save_button).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(editor.isFinishing());
        // The food is gone, looked up by its code with an empty name.
        assertNull(FoodNutritionManager.get(context).getFoodNutritionFromNameCode(code, ""));

        // A new activity with no type, its calories typed only as far as ".", is not created; Delete removes it.
        DietTabsActivity pa = AppTestUtils.launch(DietTabsActivity.class, dietIntent("Physical Activity"));
        shadowOf(pa).clickMenuItem(R.id.menu_new_activity_select);
        CreatePAActivity create = (CreatePAActivity) AppTestUtils.followNext();
        // The new activity's code is carried under a key of its own.
        String compcode = create.getIntent().getStringExtra("gov.va.mobilehealth.movecoachmobile.compcode");
        // The activity row exists as soon as the screen opens, before it is saved.
        assertNotNull(byCode(compcode));
        ((EditText) create.findViewById(R.id.create_pa_description)).setText("Yard work");
        ((EditText) create.findViewById(R.id.create_pa_calories_burned)).setText(".");
        create.findViewById(R.id.create_pa_complete_button).performClick();
        // The negative button deletes the activity.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(create.isFinishing());
        // The row made on opening is removed.
        assertNull(byCode(compcode));
    }

    @After
    public void tearDown() {
        // Leaves the next test with Robolectric's default spinner behavior.
        System.clearProperty(REAL_SPINNER);
    }

    // *************************************************************************

    /** Taps a row on its name, as a finger does. */
    private static void clickRow(RecyclerView list, int position) {
        // The holder is null until the row has been laid out, so the list must already show this
        // position.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        int[] rowAt = new int[2];
        int[] nameAt = new int[2];
        row.getLocationInWindow(rowAt);
        row.findViewById(R.id.entryListItemTextView).getLocationInWindow(nameAt);
        // The name's offset within the row plus 2 pixels, so the touch lands just inside the name
        // view.
        float x = nameAt[0] - rowAt[0] + 2;
        float y = nameAt[1] - rowAt[1] + 2;
        long now = SystemClock.uptimeMillis();
        // The down and up are 50 ms apart at the same point, which the row reads as a tap.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click and shows any dialog it opens.
        AppTestUtils.idle();
    }

    /** The value field of a nutrition facts row. */
    private static EditText fact(Activity facts, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Android matches content descriptions that contain the searched text, ignoring case; the
        // first match is cast to EditText.
        facts.getWindow().getDecorView().findViewsWithText(found, label + " ", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return (EditText) found.get(0);
    }

    private FoodNutrition food(String name) {
        // Scans every stored food and returns the first with exactly this name, or null.
        for (FoodNutrition food : FoodNutritionManager.get(context).getFoodNutritions()) {
            if (name.contentEquals(food.getFoodName())) {
                return food;
            }
        }
        return null;
    }

    private PhysicalActivity byCode(String compcode) {
        // Scans stored activities and returns the first with exactly this code, or null.
        for (PhysicalActivity activity : PhysicalActivityDBManager.get(context).getPhysicalActivities()) {
            if (compcode.contentEquals(activity.getCompcode())) {
                return activity;
            }
        }
        return null;
    }

    private PhysicalActivity activity(String description) {
        // Scans stored activities and returns the first with exactly this description, or null.
        for (PhysicalActivity activity : PhysicalActivityDBManager.get(context).getPhysicalActivities()) {
            if (description.contentEquals(activity.getDescription())) {
                return activity;
            }
        }
        return null;
    }
}
