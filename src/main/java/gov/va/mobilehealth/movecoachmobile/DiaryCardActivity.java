package gov.va.mobilehealth.movecoachmobile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.model.Weight;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This class's purpose is to allow the user to view their logged data such as
 * their weights that they entered.
 */
public class DiaryCardActivity extends AppCompatActivity {

    private static final String TAG = "DiaryCardActivity";
    public static final String EXTRA_MCM_DESIRED_ENTRY_TAB = "gov.va.mobilehealth.movecoachmobile.mcm_desired_entry_tab";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_card);
    }

    @Override
    public void onPause () {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list and adapter are rebuilt on every resume, so weights logged elsewhere appear
        // when the user returns.
        final RecyclerView diaryCardRecyclerView = (RecyclerView) findViewById(R.id.diary_card_list);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        diaryCardRecyclerView.setLayoutManager(llm);
        DiaryCardAdapter adapter = new DiaryCardAdapter(createList());
        diaryCardRecyclerView.setAdapter(adapter);
    }

    // This method will create list for our diary card using the weight database,
    // keeping only the first weight of each day
    private List<Weight> createList() {
        // A day is identified by its formatted date string in the device time zone, and the first
        // weight in getWeights() order wins. Each weight is compared with every kept one, so the
        // cost grows with the square of the list size.
        List<Weight> allDate = new ArrayList<>();
        List<Weight> dataOnDayList = new ArrayList<>();

        List<Weight> weights = WeightManager.get(this).getWeights();

        boolean dataExists;
        for (int i = 0; i < weights.size(); i++ ) {
            // This pattern must match the one below for the day comparison to work. It is also the
            // card label format.
            String curDate = DateFormat.format("EEEE, MMMM dd yyyy",
                    weights.get(i).getDate()).toString();
            dataExists = false;
            // The first weight is always kept, because there is nothing yet to compare it with.
            if(allDate.size() > 0) {
                for (int j = 0; j < allDate.size(); j++) {
                    String checkDate = DateFormat.format("EEEE, MMMM dd yyyy",
                            allDate.get(j).getDate()).toString();
                    if(curDate.contentEquals(checkDate)) {
                        dataExists = true;
                    }
                }
                if(!dataExists) {
                    allDate.add(weights.get(i));
                }
            }
            else {
                allDate.add(weights.get(i));
            }
        }

        return allDate;
    }

    /*
     *  Adapter for the Diary card RecyclerView.  Each day gets one card with
     *  buttons for its weight, diet and activity entries.
     */
    public class DiaryCardAdapter extends RecyclerView.Adapter<DiaryCardAdapter.DiaryCardViewHolder> {

        private List<Weight> weightList;

        /*
         *  Constructor for the adapter
         *
         *  param: the weight list that our diary card will contain.
         */
        public DiaryCardAdapter(List<Weight> weights) {
            this.weightList = weights;
        }

        public class DiaryCardViewHolder extends RecyclerView.ViewHolder {
            protected TextView mDateTextView;
            protected Button mWeightButton;
            protected Button mDietButton;
            protected Button mPhysicalActivityButton;

            /*
             *  Constructor for the Diary Card View Holder
             */
            public DiaryCardViewHolder(View v) {
                super(v);
                mDateTextView = (TextView)  v.findViewById(R.id
                        .diary_card_date);
                mWeightButton = (Button) v.findViewById(R.id.diary_card_weight_button);
                mDietButton = (Button) v.findViewById(R.id.diary_card_diet_button);
                mPhysicalActivityButton = (Button) v.findViewById(R.id.diary_card_pa_button);
            }
        }

        /*
         *  Will get the amount of weight list items which will decide how long the recycler view should be
         */
        @Override
        public int getItemCount() {
            // There is one card per distinct day kept by createList.
            return weightList.size();
        }

        /*
         *  Method to populate view holder with content
         */
        @Override
        public void onBindViewHolder(DiaryCardViewHolder holder, int i) {
            Weight ci = weightList.get(i);

            String date = DateFormat.format("EEEE, MMMM dd yyyy", ci.getDate()).toString();
            holder.mDateTextView.setText(date);

            // Float.toString always prints a decimal point, so 180 shows as "180.0" and 180.5 as
            // "180.5".
            holder.mWeightButton.setText("Weight:     " + Float.toString(ci.getWeight()) + " lbs.");
            holder.mWeightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            holder.mDietButton.setText("Diet:     0 Cal.");
            holder.mDietButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            holder.mPhysicalActivityButton.setText("Activity:     0 Cal.");
            holder.mPhysicalActivityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        /*
         *  Method to create view holder for this adapter which will create a view holder for each item
         *  in the weight list
         *
         *  param: view group to build upon as well as view type
         */
        @Override
        public DiaryCardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because the RecyclerView attaches item views itself.
            View itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.diary_card_layout, viewGroup, false);

            return new DiaryCardViewHolder(itemView);
        }
    }
}
