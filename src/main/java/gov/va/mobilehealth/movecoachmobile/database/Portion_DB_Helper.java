/*
 * Turns rows of the food portion reference file into FoodPortion objects. The constructor passes
 * USDA_DB_Helper the file name USDA_Portions.sqlite3, a second name and the number 1.
 * getDataFromCursor overrides the parent's method and reads each row by fixed column position.
 */
package gov.va.mobilehealth.movecoachmobile.database;

import android.content.Context;
import android.database.Cursor;

import gov.va.mobilehealth.movecoachmobile.model.FoodPortion;

import java.util.ArrayList;
import java.util.List;

public class Portion_DB_Helper extends USDA_DB_Helper {

    public Portion_DB_Helper(Context context){
        super(context, "USDA_Portions.sqlite3", "USDA_Portions", 1);
    }

    @Override
    public List getDataFromCursor(Cursor cursor) {
        FoodPortion nextPortion = null;
        List portionList = new ArrayList();

        // The loop starts from the cursor's current position, so a fresh empty cursor returns an
        // empty list.
        while (cursor.moveToNext()) {
            // Columns 2, 4, 5, 9, 10 and 13 are read by index, so the source table's column order
            // must match.
            String foodCode=cursor.getString(2);
            String foodName=cursor.getString(4);
            String supplementaryCode=cursor.getString(5);
            float portionFactor=cursor.getFloat(9);
            String portionDescription=cursor.getString(10);
            int defaultPortion=cursor.getInt(13);

            nextPortion = new FoodPortion();
            nextPortion.setFoodCode(foodCode);
            nextPortion.setFoodName(foodName);
            nextPortion.setPortionDescription(portionDescription);
            nextPortion.setPortionFactor(portionFactor);
            // Any nonzero integer marks the default portion: 1 gives true and 0 gives false.
            nextPortion.setDefaultPortion(defaultPortion != 0);

            portionList.add(nextPortion);
        }

        return portionList;
    }
}
