/*
 * Maps the row a cursor currently points at into the app's model objects, with one getter per
 * record type. Each getter finds its columns by name with getColumnIndex and never moves the
 * cursor, so callers must position it on a row first and advance it themselves. Stored integers
 * become booleans by a nonzero test, and millisecond longs are wrapped in Date. getGuideSummary
 * goes further, splitting delimited text into guide entries and building goals only when their ids
 * are positive.
 */
package gov.va.mobilehealth.movecoachmobile.database;

import android.database.Cursor;
import android.database.CursorWrapper;

import gov.va.mobilehealth.movecoachmobile.model.ComboMealRecipe;
import gov.va.mobilehealth.movecoachmobile.model.DailyCalorieGoal;
import gov.va.mobilehealth.movecoachmobile.model.FoodEntry;
import gov.va.mobilehealth.movecoachmobile.model.FoodNutrition;
import gov.va.mobilehealth.movecoachmobile.model.FoodPortion;
import gov.va.mobilehealth.movecoachmobile.model.Goal;
import gov.va.mobilehealth.movecoachmobile.model.Guide;
import gov.va.mobilehealth.movecoachmobile.model.GuideEntry;
import gov.va.mobilehealth.movecoachmobile.model.GuideSummary;
import gov.va.mobilehealth.movecoachmobile.model.MealEvaluation;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivity;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityEntry;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityWorkout;
import gov.va.mobilehealth.movecoachmobile.model.ProgressReviewItem;
import gov.va.mobilehealth.movecoachmobile.model.SmartGoal;
import gov.va.mobilehealth.movecoachmobile.model.Steps;
import gov.va.mobilehealth.movecoachmobile.model.SupportContact;
import gov.va.mobilehealth.movecoachmobile.model.User;
import gov.va.mobilehealth.movecoachmobile.model.Weight;
import gov.va.mobilehealth.movecoachmobile.model.WeightGoal;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Wraps any Cursor, so the standard Cursor methods still delegate to it while these getters add
 * typed reads of the current row.
 */
public class MCM_Cursor_Wrapper extends CursorWrapper
{
    public MCM_Cursor_Wrapper(Cursor cursor)
    {
        super(cursor);
    }
    
    /**
     * The type string and parsed uuid go to the constructor and the rest are set afterwards. A
     * null or malformed uuid text makes UUID.fromString throw, so these rows must carry a
     * well-formed uuid. The result is typed as Goal but is a SmartGoal.
     */
    public Goal getSmartGoal()
    {
	String uuid = getString(getColumnIndex("uuid"));
	int id = getInt(getColumnIndex("_id"));
	String goal1 = getString(getColumnIndex("goal1"));
	String goal2 = getString(getColumnIndex("goal2"));
	String type = getString(getColumnIndex("type"));
	long date_entered = getLong(getColumnIndex("date_entered"));
	SmartGoal s = new SmartGoal(type, UUID.fromString(uuid));
	s.setId(id);
	s.setGoal1(goal1);
	s.setGoal2(goal2);
	s.setDateEntered(new Date(date_entered));
	return s;
    }
    
    /**
     * The three amounts are stored as text and parsed with Float.parseFloat, so "12.5" yields
     * 12.5f. Null or non-numeric text throws rather than giving a default.
     */
    public WeightGoal getWeightGoal()
    {
	int id = getInt(getColumnIndex("_id"));
	String uuid = getString(getColumnIndex("uuid"));
	long date_entered = getLong(getColumnIndex("date_entered"));
	String pounds_to_lose = getString(getColumnIndex("pounds_to_lose"));
	String percent_to_lose = getString(getColumnIndex("percent_to_lose"));
	String target_weight = getString(getColumnIndex("target_weight"));
	
	WeightGoal wg = new WeightGoal(UUID.fromString(uuid));
	wg.setId(id);
	wg.setDateEntered(new Date(date_entered));
	wg.setPoundsToLose(Float.parseFloat(pounds_to_lose));
	wg.setPercentToLose(Float.parseFloat(percent_to_lose));
	wg.setTargetWeight(Float.parseFloat(target_weight));
	return wg;
    }
    
    public void populateGuide(Guide guide)
    {
	long date_complete = getLong(getColumnIndex("date_complete"));
	long date_started = getLong(getColumnIndex("date_started"));
	String guide_status = getString(getColumnIndex("guide_status"));
	
    }
    
    /**
     * Reads weight as text and parses it, whereas getBaselineWeight reads the same column as a
     * float. The date comes from "date", not the "date_entered" used by the goal getters.
     */
    public Weight getWeight()
    {
	String uuid = getString(getColumnIndex("uuid"));
	String weight = getString(getColumnIndex("weight"));
	long date_entered = getLong(getColumnIndex("date"));
	Weight w = new Weight(UUID.fromString(uuid), new Date(date_entered), Float.parseFloat(weight));
	return w;
    }
    
    /**
     * Baseline rows are identified by their integer _id, so the Weight is built with a null uuid
     * and the id is set afterwards.
     */
    public Weight getBaselineWeight()
    {
	int id = getInt(getColumnIndex("_id"));
	float weight = getFloat(getColumnIndex("weight"));
	long date_entered = getLong(getColumnIndex("date"));
	Weight w = new Weight(null, new Date(date_entered), weight);
	w.setId(id);
	return w;
    }
    
    /**
     * Reads _id as a String here, unlike the int reads of _id in the other getters.
     */
    public SupportContact getSingleContact()
    {
	String id = getString(getColumnIndex("_id"));
	String name = getString(getColumnIndex("name"));
	SupportContact sc = new SupportContact();
	sc.setId(id);
	sc.setName(name);
	return sc;
    }
    
    /**
     * Reads the single intvalue column, for queries whose rows hold one stored number.
     */
    public int getIntValue()
    {
	return getInt(getColumnIndex("intvalue"));
    }
    
    /**
     * Text counterpart of getIntValue, reading the stringvalue column.
     */
    public String getStringValue()
    {
	return getString(getColumnIndex("stringvalue"));
    }
    
    /**
     * Returns the uuid text unparsed, so unlike the other getters it does not throw on a malformed
     * value.
     */
    public String getUuid()
    {
	return getString(getColumnIndex("uuid"));
    }
    
    /**
     * Only age, gender and height are read, and they go straight to the User constructor in that
     * order.
     */
    public User getUser()
    {
	int age = getInt(getColumnIndex("age"));
	String gender = getString(getColumnIndex("gender"));
	int height = getInt(getColumnIndex("height"));
	User user = new User(age, gender, height);
	return user;
    }
    
    /**
     * Builds the item from the type, id_string and data columns, passed to the constructor in that
     * order.
     */
    public ProgressReviewItem getProgressReviewItem()
    {
	String uuid = getString(getColumnIndex("uuid"));
	String prItemType = getString(getColumnIndex("type"));
	String idString = getString(getColumnIndex("id_string"));
	String data = getString(getColumnIndex("data"));
	ProgressReviewItem progressReviewItem = new ProgressReviewItem(prItemType, idString, data);
	return progressReviewItem;
    }
    
    /**
     * The tag column becomes the entry's selected index tag, and the entry's date comes from the
     * "date" millisecond column.
     */
    public GuideEntry getGuideEntry()
    {
	String uuid = getString(getColumnIndex("uuid"));
	String type = getString(getColumnIndex("type"));
	String ge1 = getString(getColumnIndex("guide_entry1"));
	String ge2 = getString(getColumnIndex("guide_entry2"));
	String tag = getString(getColumnIndex("tag"));
	long date = getLong(getColumnIndex("date"));
	GuideEntry ge = new GuideEntry(UUID.fromString(uuid));
	ge.setEntryType(type);
	ge.setEntry1(ge1);
	ge.setEntry2(ge2);
	ge.setDate(new Date(date));
	ge.setSelectedIndexTag(tag);
	return ge;
    }
    
    /**
     * Category and favorite flags are stored as integers, and any nonzero value reads as true: 2
     * gives true, 0 gives false. times_used is copied unchanged.
     */
    public PhysicalActivity getPhysicalActivity()
    {
	String uuid = getString(getColumnIndex("uuid"));
	String compcode = getString(getColumnIndex("compcode"));
	float mets = getFloat(getColumnIndex("mets"));
	String description = getString(getColumnIndex("description"));
	int aerobic = getInt(getColumnIndex("aerobic"));
	int strength = getInt(getColumnIndex("strength"));
	int flexibility = getInt(getColumnIndex("flexibility"));
	int favorite = getInt(getColumnIndex("favorite"));
	int timesUsed = getInt(getColumnIndex("times_used"));
	PhysicalActivity physicalActivity = new PhysicalActivity(UUID.fromString(uuid));
	physicalActivity.setCompcode(compcode);
	physicalActivity.setMets(mets);
	physicalActivity.setDescription(description);
	physicalActivity.setAerobic(aerobic!=0);
	physicalActivity.setStrength(strength!=0);
	physicalActivity.setFlexibility(flexibility!=0);
	physicalActivity.setFavorite(favorite!=0);
	physicalActivity.setTimesUsed(timesUsed);
	return physicalActivity;
    }
    
    /**
     * Uses the same columns and flag handling as getPhysicalActivity, plus one entry's logged
     * date, active minutes and calories burned. times_used is not read here.
     */
    public PhysicalActivityEntry getPhysicalActivityEntry()
    {
	String uuid = getString(getColumnIndex("uuid"));
	String compcode = getString(getColumnIndex("compcode"));
	float mets = getFloat(getColumnIndex("mets"));
	String description = getString(getColumnIndex("description"));
	int aerobic = getInt(getColumnIndex("aerobic"));
	int strength = getInt(getColumnIndex("strength"));
	int flexibility = getInt(getColumnIndex("flexibility"));
	int favorite = getInt(getColumnIndex("favorite"));
	long date = getLong(getColumnIndex("date"));
	int activeMinutes = getInt(getColumnIndex("active_minutes"));
	float caloriesBurned = getFloat(getColumnIndex("calories_burned"));
	PhysicalActivityEntry physicalActivity = new PhysicalActivityEntry(UUID.fromString(uuid));
	physicalActivity.setCompcode(compcode);
	physicalActivity.setMets(mets);
	physicalActivity.setDescription(description);
	physicalActivity.setAerobic(aerobic!=0);
	physicalActivity.setStrength(strength!=0);
	physicalActivity.setFlexibility(flexibility!=0);
	physicalActivity.setFavorite(favorite!=0);
	physicalActivity.setDate(new Date(date));
	physicalActivity.setActiveMinutes(activeMinutes);
	physicalActivity.setCaloriesBurned(caloriesBurned);
	return physicalActivity;
    }
    
    /**
     * Like getPhysicalActivity, but also reads workoutCode (a camel-case column name, unlike the
     * snake-case names elsewhere) and active_minutes. Neither a date nor times_used is read.
     */
    public PhysicalActivityWorkout getPhysicalActivityWorkout()
    {
	String uuid = getString(getColumnIndex("uuid"));
	String workoutCode = getString(getColumnIndex("workoutCode"));
	String compcode = getString(getColumnIndex("compcode"));
	float mets = getFloat(getColumnIndex("mets"));
	String description = getString(getColumnIndex("description"));
	int aerobic = getInt(getColumnIndex("aerobic"));
	int strength = getInt(getColumnIndex("strength"));
	int flexibility = getInt(getColumnIndex("flexibility"));
	int favorite = getInt(getColumnIndex("favorite"));
	int activeMinutes = getInt(getColumnIndex("active_minutes"));
	PhysicalActivityWorkout physicalActivityWorkout = new PhysicalActivityWorkout(UUID.fromString(uuid));
	physicalActivityWorkout.setWorkoutCode(workoutCode);
	physicalActivityWorkout.setCompcode(compcode);
	physicalActivityWorkout.setMets(mets);
	physicalActivityWorkout.setDescription(description);
	physicalActivityWorkout.setAerobic(aerobic!=0);
	physicalActivityWorkout.setStrength(strength!=0);
	physicalActivityWorkout.setFlexibility(flexibility!=0);
	physicalActivityWorkout.setFavorite(favorite!=0);
	physicalActivityWorkout.setActiveMinutes(activeMinutes);
	return physicalActivityWorkout;
    }
    
    /**
     * The step count and distance are copied directly, and the date is converted from
     * milliseconds.
     */
    public Steps getSteps()
    {
	String uuid = getString(getColumnIndex("uuid"));
	int steps = getInt(getColumnIndex("steps"));
	long date = getLong(getColumnIndex("date"));
	float distance = getFloat(getColumnIndex("distance"));
	Steps step = new Steps(UUID.fromString(uuid));
	step.setSteps(steps);
	step.setDate(new Date(date));
	step.setDistance(distance);
	return step;
    }
    
    /**
     * Reads nutrients by column name, unlike Food_DB_Helper, which reads the USDA table by
     * position. The stored favorite flags and use count are kept rather than reset.
     */
    public FoodNutrition getFoodNutrition()
    {
	String uuid = getString(getColumnIndex("uuid"));
	String foodCode = getString(getColumnIndex("food_code"));
	String foodName = getString(getColumnIndex("food_name"));
	float calories = getFloat(getColumnIndex("calories"));
	float protein = getFloat(getColumnIndex("protein"));
	float totalFat = getFloat(getColumnIndex("total_fat"));
	float saturatedFat = getFloat(getColumnIndex("saturated_fat"));
	float monounsaturatedFat = getFloat(getColumnIndex("monounsaturated_fat"));
	float polyunsaturatedFat = getFloat(getColumnIndex("polyunsaturated_fat"));
	float carbohydrate = getFloat(getColumnIndex("carbohydrate"));
	float sugar = getFloat(getColumnIndex("sugar"));
	float fiber = getFloat(getColumnIndex("fiber"));
	float calcium = getFloat(getColumnIndex("calcium"));
	float iron = getFloat(getColumnIndex("iron"));
	float potassium = getFloat(getColumnIndex("potassium"));
	float sodium = getFloat(getColumnIndex("sodium"));
	float vitaminA = getFloat(getColumnIndex("vitamin_A"));
	float vitaminC = getFloat(getColumnIndex("vitamin_C"));
	float cholesterol = getFloat(getColumnIndex("cholesterol"));
	int breakfastFavorite = getInt(getColumnIndex("breakfast_favorite"));
	int lunchDinnerFavorite = getInt(getColumnIndex("lunch_dinner_favorite"));
	int snackFavorite = getInt(getColumnIndex("snack_favorite"));
	int timesUsed = getInt(getColumnIndex("times_used"));
	
	FoodNutrition foodNutrition = new FoodNutrition(UUID.fromString(uuid));
	foodNutrition.setFoodCode(foodCode);
	foodNutrition.setFoodName(foodName);
	foodNutrition.setCalories(calories);
	foodNutrition.setProtein(protein);
	foodNutrition.setTotalFat(totalFat);
	foodNutrition.setSaturatedFat(saturatedFat);
	foodNutrition.setMonounsaturatedFat(monounsaturatedFat);
	foodNutrition.setPolyunsaturatedFat(polyunsaturatedFat);
	foodNutrition.setCarbohydrate(carbohydrate);
	foodNutrition.setSugar(sugar);
	foodNutrition.setFiber(fiber);
	foodNutrition.setCalcium(calcium);
	foodNutrition.setIron(iron);
	foodNutrition.setPotassium(potassium);
	foodNutrition.setSodium(sodium);
	foodNutrition.setVitaminA(vitaminA);
	foodNutrition.setVitaminC(vitaminC);
	foodNutrition.setCholesterol(cholesterol);
	foodNutrition.setBreakfastFavorite(breakfastFavorite!=0);
	foodNutrition.setLunchDinnerFavorite(lunchDinnerFavorite!=0);
	foodNutrition.setSnackFavorite(snackFavorite!=0);
	foodNutrition.setTimesUsed(timesUsed);
	
	return foodNutrition;
    }
    
    /**
     * Pairs a food code and name with a portion description and portionFactor. Any nonzero
     * defaultPortion marks this portion as the default.
     */
    public FoodPortion getFoodPortion()
    {
	String uuid = getString(getColumnIndex("uuid"));
	String foodCode = getString(getColumnIndex("food_code"));
	String foodName = getString(getColumnIndex("food_name"));
	String portionDescription = getString(getColumnIndex("portionDescription"));
	float portionFactor = getFloat(getColumnIndex("portionFactor"));
	int defaultPortion = getInt(getColumnIndex("defaultPortion"));
	FoodPortion foodPortion = new FoodPortion(UUID.fromString(uuid));
	foodPortion.setFoodCode(foodCode);
	foodPortion.setFoodName(foodName);
	foodPortion.setPortionDescription(portionDescription);
	foodPortion.setPortionFactor(portionFactor);
	foodPortion.setDefaultPortion(defaultPortion!=0);
	return foodPortion;
    }
    
    /**
     * Calories are taken as stored, not recomputed from servings and portionFactor, so callers see
     * exactly the saved value.
     */
    public FoodEntry getFoodEntry()
    {
	String uuid = getString(getColumnIndex("uuid"));
	String foodCode = getString(getColumnIndex("food_code"));
	String foodName = getString(getColumnIndex("food_name"));
	String portionDescription = getString(getColumnIndex("portionDescription"));
	float portionFactor = getFloat(getColumnIndex("portionFactor"));
	long date = getLong(getColumnIndex("date"));
	String meal = getString(getColumnIndex("meal"));
	float servings = getFloat(getColumnIndex("servings"));
	float calories = getFloat(getColumnIndex("calories"));
	int breakfastFavorite = getInt(getColumnIndex("breakfast_favorite"));
	int lunchDinnerFavorite = getInt(getColumnIndex("lunch_dinner_favorite"));
	int snackFavorite = getInt(getColumnIndex("snack_favorite"));
	
	FoodEntry foodEntry = new FoodEntry(UUID.fromString(uuid));
	foodEntry.setFoodCode(foodCode);
	foodEntry.setFoodName(foodName);
	foodEntry.setPortionDescription(portionDescription);
	foodEntry.setPortionFactor(portionFactor);
	foodEntry.setDate(new Date(date));
	foodEntry.setMeal(meal);
	foodEntry.setServings(servings);
	foodEntry.setCalories(calories);
	foodEntry.setBreakfastFavorite(breakfastFavorite!=0);
	foodEntry.setLunchDinnerFavorite(lunchDinnerFavorite!=0);
	foodEntry.setSnackFavorite(snackFavorite!=0);
	
	return foodEntry;
    }
    
    /**
     * Same shape as getFoodEntry, plus meal_recipe_code, with no date or meal column read.
     */
    public ComboMealRecipe getComboMealRecipe()
    {
	String uuid = getString(getColumnIndex("uuid"));
	String comboRecipeCode = getString(getColumnIndex("meal_recipe_code"));
	String foodCode = getString(getColumnIndex("food_code"));
	String foodName = getString(getColumnIndex("food_name"));
	String portionDescription = getString(getColumnIndex("portionDescription"));
	float portionFactor = getFloat(getColumnIndex("portionFactor"));
	float servings = getFloat(getColumnIndex("servings"));
	float calories = getFloat(getColumnIndex("calories"));
	int breakfastFavorite = getInt(getColumnIndex("breakfast_favorite"));
	int lunchDinnerFavorite = getInt(getColumnIndex("lunch_dinner_favorite"));
	int snackFavorite = getInt(getColumnIndex("snack_favorite"));
	
	ComboMealRecipe comboMealRecipe = new ComboMealRecipe(UUID.fromString(uuid));
	comboMealRecipe.setComboRecipeCode(comboRecipeCode);
	comboMealRecipe.setFoodCode(foodCode);
	comboMealRecipe.setFoodName(foodName);
	comboMealRecipe.setPortionDescription(portionDescription);
	comboMealRecipe.setPortionFactor(portionFactor);
	comboMealRecipe.setServings(servings);
	comboMealRecipe.setCalories(calories);
	comboMealRecipe.setBreakfastFavorite(breakfastFavorite!=0);
	comboMealRecipe.setLunchDinnerFavorite(lunchDinnerFavorite!=0);
	comboMealRecipe.setSnackFavorite(snackFavorite!=0);
	return comboMealRecipe;
    }
    
    /**
     * Hunger ratings are read as floats. mindful, portionControlled and healthy are integer flags
     * turned into booleans by a nonzero test.
     */
    public MealEvaluation getMealEvaluation()
    {
	String uuid = getString(getColumnIndex("uuid"));
	long date = getLong(getColumnIndex("date"));
	String meal = getString(getColumnIndex("meal"));
	float hungerBefore = getFloat(getColumnIndex("hungerBefore"));
	float hungerAfter = getFloat(getColumnIndex("hungerAfter"));
	int mindful = getInt(getColumnIndex("mindful"));
	int portionControlled = getInt(getColumnIndex("portionControlled"));
	int healthy = getInt(getColumnIndex("healthy"));
	String mood = getString(getColumnIndex("mood"));
	
	MealEvaluation mealEvaluation = new MealEvaluation(UUID.fromString(uuid));
	mealEvaluation.setDate(new Date(date));
	mealEvaluation.setMeal(meal);
	mealEvaluation.setMindful(mindful!=0);
	mealEvaluation.setPortionControlled(portionControlled!=0);
	mealEvaluation.setHealthy(healthy!=0);
	mealEvaluation.setHungerBefore(hungerBefore);
	mealEvaluation.setHungerAfter(hungerAfter);
	mealEvaluation.setMood(mood);
	return mealEvaluation;
    }
    
    /**
     * Fills a no-argument GuideSummary field by field. Its two dates stay raw millisecond longs
     * rather than Date objects.
     */
    public GuideSummary getGuideSummary()
    {
	GuideSummary gs = new GuideSummary();
	int guideId = getInt(getColumnIndex("guide_id"));
	long dateStarted = getLong(getColumnIndex("date_started"));
	long dateComplete = getLong(getColumnIndex("date_complete"));
	float baselineWeight = getFloat(getColumnIndex("baseline_weight"));
	float weight = getFloat(getColumnIndex("weight"));
	float bmi = getFloat(getColumnIndex("bmi"));
	int calorieGoal = getInt(getColumnIndex("calorie_goal"));
	float lossRate = getFloat(getColumnIndex("loss_rate"));
	int mca = getInt(getColumnIndex("mca"));
	String titleExtra1 = getString(getColumnIndex("title_extras1"));
	String titleExtra2 = getString(getColumnIndex("title_extra2"));
	gs.setGuideId(guideId);
	gs.setDateStarted(dateStarted);
	gs.setDateComplete(dateComplete);
	gs.setBaselineWeight(baselineWeight);
	gs.setWeight(weight);
	gs.setBmi(bmi);
	gs.setCalorieGoal(calorieGoal);
	gs.setLossRate(lossRate);
	gs.setMca(mca);
	gs.setGuideExtraTitle1(titleExtra1);
	gs.setGuideExtraTitle2(titleExtra2);
	// extras are stored as alternating entry1/entry2 values
	String extras1 = getString(getColumnIndex("extras1"));
	// Appends into the list returned by getGuideExtras1 instead of setting a new one. A null
	// column leaves that list untouched.
	if(extras1!=null)
	{
	    List<GuideEntry> list = gs.getGuideExtras1();
	    // The separator holds no regex metacharacters, so split treats it literally. split also
	    // drops trailing empty strings, so "a__,,__" gives just ["a"] and no entry.
	    String[] values = extras1.split("__,,__");
	    // Steps through the values in pairs and stops before a lone last value. For example,
	    // "a__,,__b__,,__c__,,__d" gives entries (a,b) and (c,d), while "a__,,__b__,,__c" gives
	    // only (a,b) and drops c.
	    for(int x=0;x<values.length-1;x+=2)
	    {
		GuideEntry ge = new GuideEntry();
		ge.setEntry1(values[x]);
		ge.setEntry2(values[x+1]);
		list.add(ge);
	    }
	}
	String extras2 = getString(getColumnIndex("extras2"));
	// Parsed the same way as extras1, but into the second extras list.
	if(extras2!=null)
	{
	    List<GuideEntry> list = gs.getGuideExtras2();
	    String[] values = extras2.split("__,,__");
	    for(int x=0;x<values.length-1;x+=2)
	    {
		GuideEntry ge = new GuideEntry();
		ge.setEntry1(values[x]);
		ge.setEntry2(values[x+1]);
		list.add(ge);
	    }
	}
	int weightGoalId = getInt(getColumnIndex("weight_goal_id"));
	// A weight goal is attached only for a positive id; 0 leaves none. It gets no uuid, and its
	// three amounts are read as floats here, not parsed from text as in getWeightGoal.
	if(weightGoalId>0)
	{
	    WeightGoal wg = new WeightGoal();
	    float percentToLose = getFloat(getColumnIndex("percent_to_lose"));
	    float poundsToLose = getFloat(getColumnIndex("pounds_to_lose"));
	    float targetWeight = getFloat(getColumnIndex("target_weight"));
	    wg.setPercentToLose(percentToLose);
	    wg.setPoundsToLose(poundsToLose);
	    wg.setTargetWeight(targetWeight);
	    gs.setWeightGoal(wg);
	}
	int activityGoalId = getInt(getColumnIndex("activity_goal_id"));
	// Same positive-id rule. The goal type is fixed to "Physical Activity" and its texts come from
	// pa_goal1 and pa_goal2.
	if(activityGoalId>0)
	{
	    SmartGoal sg = new SmartGoal("Physical Activity");
	    String goal1 = getString(getColumnIndex("pa_goal1"));
	    String goal2 = getString(getColumnIndex("pa_goal2"));
	    sg.setGoal1(goal1);
	    sg.setGoal2(goal2);
	    gs.setActivitySmartGoal(sg);
	}
	int dietGoalId = getInt(getColumnIndex("diet_goal_id"));
	// Same rule again, with type "Dietary" and the d_goal1 and d_goal2 columns. All three goals
	// can be attached to one summary.
	if(dietGoalId>0)
	{
	    SmartGoal sg = new SmartGoal("Dietary");
	    String goal1 = getString(getColumnIndex("d_goal1"));
	    String goal2 = getString(getColumnIndex("d_goal2"));
	    sg.setGoal1(goal1);
	    sg.setGoal2(goal2);
	    gs.setDietSmartGoal(sg);
	}
	return gs;
    }
    
    /**
     * The loss rate is read twice: loss_rate as text for setWeeklyLossRate and loss_rate_val as a
     * float for setWeeklyLossRateValue. mca is kept as text here, while getGuideSummary reads its
     * mca column as an int.
     */
    public DailyCalorieGoal getCalorieGoal()
    {
	int id = getInt(getColumnIndex("_id"));
	String uuid = getString(getColumnIndex("uuid"));
	long date_entered = getLong(getColumnIndex("date_entered"));
	String mca = getString(getColumnIndex("mca"));
	String weeklyLossRate = getString(getColumnIndex("loss_rate"));
	float weeklyLossRateValue = getFloat(getColumnIndex("loss_rate_val"));
	DailyCalorieGoal dcg = new DailyCalorieGoal(UUID.fromString(uuid));
	dcg.setId(id);
	dcg.setDateEntered(new Date(date_entered));
	dcg.setMca(mca);
	dcg.setWeeklyLossRate(weeklyLossRate);
	dcg.setWeeklyLossRateValue(weeklyLossRateValue);
	return dcg;
    }

}
