/*
 * Turns rows of the bundled USDA foods table into FoodNutrition objects through the USDA_DB_Helper
 * superclass, which hands its query cursor to getDataFromCursor. Nutrients are read by fixed
 * column position, so the table's column order is part of this code's contract.
 */
package gov.va.mobilehealth.movecoachmobile.database;

import android.content.Context;
import android.database.Cursor;

import gov.va.mobilehealth.movecoachmobile.model.FoodNutrition;

import java.util.ArrayList;
import java.util.List;

public class Food_DB_Helper extends USDA_DB_Helper
{

    public Food_DB_Helper(Context context)
    {
	super(context, "USDA_Foods.sqlite3", "USDA_Foods", 1);
    }
    
    @Override
    protected List getDataFromCursor(Cursor cursor)
    {
	List list = new ArrayList();
	while(cursor.moveToNext())
	{
	    // These are fixed indexes: index 2 feeds setFoodCode and index 8 feeds setCalories.
	    // Inserting or reordering table columns would shift every later read.
	    String fdc_id = cursor.getString(2);
	    String name = cursor.getString(4);
	    String manufacturer = cursor.getString(5);
	    float totalFat_g = cursor.getFloat(6);
	    float carb_g = cursor.getFloat(7);
	    float kcal = cursor.getFloat(8);
	    float protein_g = cursor.getFloat(9);
	    float sugar_g = cursor.getFloat(13);
	    float fiber_g = cursor.getFloat(14);
	    float calcium_mg = cursor.getFloat(15);
	    float iron_mg = cursor.getFloat(16);
	    float potassium_mg = cursor.getFloat(19);
	    float sodium_mg = cursor.getFloat(20);
	    float vitaminA_ug = cursor.getFloat(25);
	    float vitaminC_mg = cursor.getFloat(33);
	    float cholesterol_mg = cursor.getFloat(47);
	    float saturatedFat_g = cursor.getFloat(48);
	    float monounsaturatedFat_g = cursor.getFloat(68);
	    float polyunsaturatedFat_g = cursor.getFloat(69);
	    // These rows carry no per-user state, so every food starts unfavorited in all three meal
	    // slots with a use count of zero. The no-argument constructor is used because there is no
	    // stored uuid.
	    FoodNutrition foodNutrition = new FoodNutrition();
	    foodNutrition.setBreakfastFavorite(false);
	    foodNutrition.setLunchDinnerFavorite(false);
	    foodNutrition.setSnackFavorite(false);
	    foodNutrition.setTimesUsed(0);
	    foodNutrition.setFoodCode(fdc_id);
	    foodNutrition.setFoodName(name);
	    foodNutrition.setCalories(kcal);
	    foodNutrition.setProtein(protein_g);
	    foodNutrition.setTotalFat(totalFat_g);
	    foodNutrition.setSaturatedFat(saturatedFat_g);
	    foodNutrition.setMonounsaturatedFat(monounsaturatedFat_g);
	    foodNutrition.setPolyunsaturatedFat(polyunsaturatedFat_g);
	    foodNutrition.setCarbohydrate(carb_g);
	    foodNutrition.setSugar(sugar_g);
	    foodNutrition.setFiber(fiber_g);
	    foodNutrition.setCalcium(calcium_mg);
	    foodNutrition.setIron(iron_mg);
	    foodNutrition.setPotassium(potassium_mg);
	    foodNutrition.setSodium(sodium_mg);
	    foodNutrition.setVitaminA(vitaminA_ug);
	    foodNutrition.setVitaminC(vitaminC_mg);
	    foodNutrition.setCholesterol(cholesterol_mg);
	    list.add(foodNutrition);
	}
	return list;
    }
}
