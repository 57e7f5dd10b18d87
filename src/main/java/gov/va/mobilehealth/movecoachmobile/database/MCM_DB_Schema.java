/*
 * Holds the string constants that name the app's SQLite tables and columns, one nested class per
 * table, with NAME for the table and a Cols class for its columns. MCM_DB_Helper joins these
 * strings into its CREATE and ALTER statements, so the string, not the Java constant name, is what
 * exists in the file. Changing a string renames nothing in an installed file; the change reaches
 * such a file only through onCreate or an onUpgrade branch. Several tables reuse the same column
 * strings, such as uuid, date and food_code, so a Cols constant identifies a column only together
 * with its table's NAME.
 */
package gov.va.mobilehealth.movecoachmobile.database;

public class MCM_DB_Schema {

    /**
     * Primary key column for every table. In all but contacts it is an autoincrement integer. _id
     * is also the column name Android's CursorAdapter requires.
     */
    public static final String ID_COLUMN = "_id";

    /**
     * Defines the table and strings for the Goals table.
     */
    public static final class GoalsTable {

        /**
         * guide_summaries' weight, diet and activity goal id columns reference this table's _id.
         */
        public static final String NAME = "goals";

        public static final class Cols {

            /**
             * No constraint is declared on this column. Among the uuid columns, only
             * mealEvaluation's is UNIQUE.
             */
            public static final String UUID = "uuid";

            /**
             * Typeless in the CREATE statement, so values keep whatever type they are bound with.
             */
            public static final String DATE_ENTERED = "date_entered";

            public static final String DATE_COMPLETE = "date_complete";

            public static final String TYPE = "type";

            public static final String GOAL1 = "goal1";

            public static final String GOAL2 = "goal2";

            public static final String POUNDS_TO_LOSE = "pounds_to_lose";

            public static final String PERCENT_TO_LOSE = "percent_to_lose";

            public static final String TARGET_WEIGHT = "target_weight";

            /**
             * The Java name says weekly, but the stored column is loss_rate, the same string
             * GuideSummaryTable.Cols.LOSS_RATE uses in its own table.
             */
            public static final String WEEKLY_LOSS_RATE = "loss_rate";

            /**
             * Separate column loss_rate_val, next to loss_rate.
             */
            public static final String WEEKLY_LOSS_RATE_VALUE = "loss_rate_val";

            /**
             * Stored as mca, the same string as GuideSummaryTable.Cols.MCA.
             */
            public static final String MED_CAL_ADJ = "mca";
        }
    }

    /**
     * Defines the table and strings for the GuideSummaryTable table.
     */
    public static final class GuideSummaryTable {

        /**
         * The only table onUpgrade changes in place. Every other table survives an upgrade
         * untouched or is dropped and rebuilt.
         */
        public static final String NAME = "guide_summaries";

        public static final class Cols {

            /**
             * Named guide_id here, whereas GuideProgressTable names its guide column just guide.
             */
            public static final String GUIDE_ID = "guide_id";

            /**
             * Declared LONG when created, which gives NUMERIC affinity. DATE_COMPLETE below is
             * declared the same way.
             */
            public static final String DATE_STARTED = "date_started";

            public static final String DATE_COMPLETE = "date_complete";

            public static final String BASELINE_WEIGHT = "baseline_weight";

            public static final String WEIGHT = "weight";

            public static final String BMI = "bmi";

            /**
             * References goals._id, as do DIET_GOAL_ID and ACTIVITY_GOAL_ID.
             */
            public static final String WEIGHT_GOAL_ID = "weight_goal_id";

            public static final String DIET_GOAL_ID = "diet_goal_id";

            public static final String ACTIVITY_GOAL_ID = "activity_goal_id";

            public static final String LOSS_RATE = "loss_rate";

            public static final String CALORIE_GOAL = "calorie_goal";

            public static final String MCA = "mca";

            /**
             * Stored as title_extras1, with an s, while TITLE_EXTRA2 is title_extra2. Queries work
             * only with these exact strings, which is why they should go through the constants.
             */
            public static final String TITLE_EXTRA1 = "title_extras1";

            /**
             * The version-20 upgrade adds this column and EXTRAS2; the version-21 upgrade does
             * not.
             */
            public static final String EXTRAS1 = "extras1";

            public static final String TITLE_EXTRA2 = "title_extra2";

            public static final String EXTRAS2 = "extras2";
        }
    }
    
    
    /**
     * Defines the table and strings for the BaselineWeightTable table.
     */
    public static final class BaselineWeightTable {

        /**
         * No uuid column here, unlike WeightTable.
         */
        public static final String NAME = "baseline_weights";

        public static final class Cols {

            public static final String WEIGHT = "weight";

            public static final String DATE = "date";
        }
    }

    /**
     * Defines the table and strings for the WeightTable table.
     */
    public static final class WeightTable {

        /**
         * Weight readings keyed by _id with uuid and date.
         */
        public static final String NAME = "weights";

        public static final class Cols {

            public static final String UUID = "uuid";

            public static final String WEIGHT = "weight";

            public static final String DATE = "date";
        }
    }

    /**
     * Defines the table and strings for ContactsTable
     */
    public static final class ContactsTable{
        /**
         * The only table whose _id is a TEXT key, not an autoincrement integer.
         */
        public static final String NAME = "contacts";

        public static final class Cols{
            /**
             * Shares the Java name NAME with the table name: ContactsTable.NAME is contacts and
             * ContactsTable.Cols.NAME is the name column.
             */
            public static final String NAME = "name";
        }
    }

    /**
     * Defines the table and strings for NamedValuesTable
     */
    public static final class NamedValuesTable {

        /**
         * Rows pair a name and type with an integer and a string value column.
         */
        public static final String NAME = "named_values";

        public static final class Cols {

            public static final String UUID = "uuid";

            public static final String NAME = "name";

            /**
             * Stored as intvalue. The Java name puts VALUE first, the stored string does not.
             */
            public static final String VALUE_INT = "intvalue";

            public static final String VALUE_STRING = "stringvalue";

            public static final String TYPE = "type";

        }
    }

    /**
     * Defines the table and strings for the UserDataTable
     */
    public static final class UserDataTable {

        /**
         * One column each for uuid, age, height and gender.
         */
        public static final String NAME = "user_data";

        public static final class Cols {

            public static final String UUID = "uuid";

            public static final String AGE = "age";

            public static final String HEIGHT = "height";

            public static final String GENDER = "gender";

        }
    }

    /**
     * Defines the table and strings for the ProgressReviewTable
     */
    public static final class ProgressReviewTable {

        /**
         * Review rows with a type, an id_string and a data column.
         */
        public static final String NAME = "progress_review";

        public static final class Cols {

            public static final String UUID = "uuid";

            public static final String TYPE = "type";

            /**
             * A text key stored beside the integer _id, not a replacement for it.
             */
            public static final String ID_STRING = "id_string";

            public static final String DATA = "data";

        }
    }

    /**
     * Defines the table and strings for the GuideEntryTable
     */
    public static final class GuideEntryTable {

        /**
         * Entries with two value columns, a type, a date and a tag.
         */
        public static final String NAME = "guide_entry";

        public static final class Cols {

            public static final String UUID = "uuid";

            public static final String TYPE = "type";

            public static final String GUIDE_ENTRY1 = "guide_entry1";

            public static final String GUIDE_ENTRY2 = "guide_entry2";

            public static final String DATE = "date";

            public static final String TAG = "tag";
        }
    }

    /**
     * Defines the table and strings for the PhysicalActivityDatabase table.
     */
    public static final class PhysicalActivityDatabaseTable {

        /**
         * Physical activity reference rows. PA_DB_Helper reads its own rows from USDA_PA.sqlite3
         * by column position, not through these names.
         */
        public static final String NAME = "paDatabase";

        public static final class Cols {

            public static final String UUID = "uuid";

            /**
             * The same compcode string is used in paDatabase, paEntry and paCustomWorkout.
             */
            public static final String COMPCODE = "compcode";

            public static final String METS = "mets";

            public static final String DESCRIPTION = "description";

            public static final String AEROBIC = "aerobic";

            public static final String STRENGTH = "strength";

            public static final String FLEXIBILITY = "flexibility";

            public static final String FAVORITE = "favorite";

            /**
             * Only paDatabase has times_used; the entry and workout tables do not.
             */
            public static final String TIMES_USED = "times_used";

        }
    }

    /**
     * Defines the table and strings for the PhysicalActivityEntry table.
     */
    public static final class PhysicalActivityEntryTable {

        /**
         * Logged activities, each with its own copy of the activity fields.
         */
        public static final String NAME = "paEntry";

        public static final class Cols {

            public static final String UUID = "uuid";

            public static final String COMPCODE = "compcode";

            public static final String METS = "mets";

            public static final String DESCRIPTION = "description";

            public static final String AEROBIC = "aerobic";

            public static final String STRENGTH = "strength";

            public static final String FLEXIBILITY = "flexibility";

            public static final String FAVORITE = "favorite";

            public static final String DATE = "date";

            /**
             * The same string is used in paCustomWorkout.
             */
            public static final String ACTIVE_MINUTES = "active_minutes";

            public static final String CALORIES_BURNED = "calories_burned";

        }
    }

    /**
     * Defines the table and strings for the PhysicalActivityCustomWorkout table.
     */
    public static final class PhysicalActivityCustomWorkoutTable {

        /**
         * Activity rows grouped under a workoutCode.
         */
        public static final String NAME = "paCustomWorkout";

        public static final class Cols {

            public static final String UUID = "uuid";

            /**
             * Camel-case workoutCode, unlike the snake_case names around it. SQLite matches column
             * names without regard to case.
             */
            public static final String WORKOUTCODE = "workoutCode";

            public static final String COMPCODE = "compcode";

            public static final String METS = "mets";

            public static final String DESCRIPTION = "description";

            public static final String AEROBIC = "aerobic";

            public static final String STRENGTH = "strength";

            public static final String FLEXIBILITY = "flexibility";

            public static final String FAVORITE = "favorite";

            public static final String ACTIVE_MINUTES = "active_minutes";
        }
    }

    /**
     * Defines the table and strings for the stepsEntry table.
     */
    public static final class StepsEntryTable {

        /**
         * Step counts with date and distance.
         */
        public static final String NAME = "stepsEntry";

        public static final class Cols {

            public static final String UUID = "uuid";

            public static final String STEPS = "steps";

            public static final String DATE = "date";

            public static final String DISTANCE = "distance";
        }
    }

    /**
     * Defines the table and strings for the NutritionDatabase table.
     */
    public static final class NutritionDatabaseTable {

        /**
         * Food reference rows with nutrient columns.
         */
        public static final String NAME = "nutritionDatabase";

        public static final class Cols {

            public static final String UUID = "uuid";

            /**
             * The same food_code string appears in portionDatabase, foodEntry and comboMealRecipe.
             */
            public static final String FOOD_CODE = "food_code";

            public static final String FOOD_NAME = "food_name";

            public static final String CALORIES = "calories";

            public static final String PROTEIN = "protein";

            public static final String TOTAL_FAT = "total_fat";

            public static final String SATURATED_FAT = "saturated_fat";

            public static final String MONOUNSATURATED_FAT = "monounsaturated_fat";

            public static final String POLYUNSATURATED_FAT = "polyunsaturated_fat";

            public static final String CARBOHYDRATE = "carbohydrate";

            public static final String SUGAR = "sugar";

            public static final String FIBER = "fiber";

            public static final String CALCIUM = "calcium";

            public static final String IRON = "iron";

            public static final String POTASSIUM = "potassium";

            public static final String SODIUM = "sodium";

            /**
             * The capital A has no effect on lookups, since SQLite matches column names without
             * regard to case. The same holds for vitamin_C.
             */
            public static final String VITAMIN_A = "vitamin_A";

            public static final String VITAMIN_C = "vitamin_C";

            public static final String CHOLESTEROL = "cholesterol";

            /**
             * One favorite column per meal kind: breakfast, lunch or dinner, and snack.
             */
            public static final String BREAKFAST_FAVORITE = "breakfast_favorite";

            public static final String LUNCH_DINNER_FAVORITE = "lunch_dinner_favorite";

            public static final String SNACK_FAVORITE = "snack_favorite";

            public static final String TIMES_USED = "times_used";

        }
    }

    /**
     * Defines the table and strings for the PortionDatabase table.
     */
    public static final class PortionDatabaseTable {

        /**
         * Portion reference rows for food codes.
         */
        public static final String NAME = "portionDatabase";

        public static final class Cols {

            public static final String UUID = "uuid";

            public static final String FOOD_CODE = "food_code";

            public static final String FOOD_NAME = "food_name";

            /**
             * Portion columns use camel case, while food_code and food_name use snake case.
             */
            public static final String PORTION_DESCRIPTION = "portionDescription";

            public static final String PORTION_FACTOR = "portionFactor";

            public static final String DEFAULT_PORTION = "defaultPortion";

        }
    }

    /**
     * Defines the table and strings for the FoodEntry table.
     */
    public static final class FoodEntryTable {

        /**
         * Food log rows with date, meal and servings.
         */
        public static final String NAME = "foodEntry";

        public static final class Cols {

            public static final String UUID = "uuid";

            public static final String FOOD_CODE = "food_code";

            public static final String FOOD_NAME = "food_name";

            public static final String PORTION_DESCRIPTION = "portionDescription";

            public static final String PORTION_FACTOR = "portionFactor";

            public static final String DATE = "date";

            public static final String MEAL = "meal";

            /**
             * Also used in comboMealRecipe.
             */
            public static final String SERVINGS = "servings";

            public static final String CALORIES = "calories";

            public static final String BREAKFAST_FAVORITE = "breakfast_favorite";

            public static final String LUNCH_DINNER_FAVORITE = "lunch_dinner_favorite";

            public static final String SNACK_FAVORITE = "snack_favorite";

        }
    }

    /**
     * Defines the table and strings for the ComboMealRecipe table.
     */
    public static final class ComboMealRecipeTable {

        /**
         * Foods grouped under a meal_recipe_code.
         */
        public static final String NAME = "comboMealRecipe";

        public static final class Cols {

            public static final String UUID = "uuid";

            public static final String MEAL_RECIPE_CODE = "meal_recipe_code";

            public static final String FOOD_CODE = "food_code";

            public static final String FOOD_NAME = "food_name";

            public static final String PORTION_DESCRIPTION = "portionDescription";

            public static final String PORTION_FACTOR = "portionFactor";

            public static final String SERVINGS = "servings";

            public static final String CALORIES = "calories";

            public static final String BREAKFAST_FAVORITE = "breakfast_favorite";
            public static final String LUNCH_DINNER_FAVORITE = "lunch_dinner_favorite";
            public static final String SNACK_FAVORITE = "snack_favorite";
        }
    }

    /**
     * Defines the table and strings for the GuideItemTable table.
     */
    public static final class GuideItemTable {

        /**
         * Per-item status rows tied to a guide_progress row.
         */
        public static final String NAME = "guide_item_progress";

        public static final class Cols {

            public static final String UUID = "uuid";

            public static final String STATUS = "item_status";

            /**
             * References guide_progress._id in the CREATE statement.
             */
            public static final String GUIDE_PROGRESS_ID = "guide_progress_id";

        }
    }

    /**
     * Defines the table and strings for the GuideProgressTable table.
     */
    public static final class GuideProgressTable {

        /**
         * Progress rows for a guide, with start and completion dates.
         */
        public static final String NAME = "guide_progress";

        public static final class Cols {

            public static final String UUID = "uuid";

            public static final String DATE_STARTED = "date_started";

            public static final String DATE_COMPLETE = "date_complete";

            /**
             * Stored as guide, not guide_id as in guide_summaries.
             */
            public static final String GUIDE_ID = "guide";

            /**
             * Stored as guide_status, while the item table's status column is item_status.
             */
            public static final String STATUS = "guide_status";
        }
    }

    /**
     * Defines the table and strings for the MealEvaluation table.
     */
    public static final class MealEvaluationTable {

        /**
         * Per-meal evaluation rows.
         */
        public static final String NAME = "mealEvaluation";

        public static final class Cols {

            /**
             * Declared UNIQUE in the CREATE statement, so a plain insert that repeats an existing
             * uuid fails.
             */
            public static final String UUID = "uuid";

            public static final String DATE = "date";

            public static final String MEAL = "meal";

            public static final String MINDFUL = "mindful";

            public static final String PORTION_CONTROLLED = "portionControlled";

            public static final String HEALTHY = "healthy";

            /**
             * Before and after readings are kept in separate columns, hungerBefore and
             * hungerAfter.
             */
            public static final String HUNGER_BEFORE = "hungerBefore";

            public static final String HUNGER_AFTER = "hungerAfter";

            public static final String MOOD = "mood";

        }
    }
}
