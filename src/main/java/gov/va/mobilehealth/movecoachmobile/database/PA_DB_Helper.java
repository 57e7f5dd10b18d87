/*
 * Turns rows of the physical activity reference file into PhysicalActivity objects. The
 * constructor passes USDA_DB_Helper the file name USDA_PA.sqlite3, a second name and the number 1.
 * getDataFromCursor overrides the parent's method and reads each row by fixed column position.
 */
package gov.va.mobilehealth.movecoachmobile.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Physical Activity Database SQL Helper
 */
public class PA_DB_Helper extends USDA_DB_Helper {

    public PA_DB_Helper(Context context){
        super(context, "USDA_PA.sqlite3", "USDA_PA", 1);
    }

    /**
     * Returns a list of PhysicalActivity objects from the database
     * @param cursor physical activity rows
     * @return List of PhysicalActivity
     */
    @Override
    protected List getDataFromCursor(Cursor cursor) {
        PhysicalActivity nextPhysicalActivity;
        List physicalActivityList = new ArrayList();

        // moveToNext starts from the cursor's current position. A fresh cursor yields every row,
        // an empty one gives an empty list, and rows the caller has already moved past are
        // skipped.
        while (cursor.moveToNext()) {
            // Columns 1, 2, 5, 10, 11 and 12 are read by index, so the source table's column order
            // must match.
            String compcode=cursor.getString(1);
            Float mets = cursor.getFloat(2);
            String description = cursor.getString(5);
            String aerobicStr = cursor.getString(10);
            String strengthStr = cursor.getString(11);
            String flexibilityStr = cursor.getString(12);

            nextPhysicalActivity = new PhysicalActivity();
            // Favorite starts false and the use count starts at 0 for every row read here.
            nextPhysicalActivity.setFavorite(false);
            nextPhysicalActivity.setTimesUsed(0);
            nextPhysicalActivity.setCompcode(compcode);
            nextPhysicalActivity.setDescription(description);
            nextPhysicalActivity.setMets(mets);
            // A category is set when its column holds any non-empty text: a one-character value
            // gives true, while null or "" gives false.
            nextPhysicalActivity.setAerobic(!TextUtils.isEmpty(aerobicStr));
            nextPhysicalActivity.setStrength(!TextUtils.isEmpty(strengthStr));
            nextPhysicalActivity.setFlexibility(!TextUtils.isEmpty(flexibilityStr));

            physicalActivityList.add(nextPhysicalActivity);
        }

        return physicalActivityList;
    }
}
