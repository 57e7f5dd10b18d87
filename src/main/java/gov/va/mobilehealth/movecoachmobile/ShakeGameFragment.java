/*
 * Shows one string at a time from the item's list, drawn in shuffled order, on each button press
 * or detected shake. mIndex counts the strings not yet shown in the current pass; they are taken
 * from the end of the list, and the list is reshuffled when none remain. A shake simulates a
 * press, then detaches the listener for 1500 ms so a single shake is not counted several times.
 * Shakes reach onShake only while enableShake has registered this fragment with the ShakeManager.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.ShakeGameItem;
import gov.va.mobilehealth.movecoachmobile.utils.ShakeManager;

import java.util.ArrayList;
import java.util.Collections;

public class ShakeGameFragment extends Fragment implements ShakeManager.ShakeListener {

    private static final String TAG = "ShakeGameFragment";
    private static final String ARG_ITEM = "item_list_item";
    private ArrayList<String> mStrings = new ArrayList<>();
    private int mIndex;
    private ShakeGameItem item;
    private ShakeManager mShakeManager;
    private TextView mshakeText;
    private TextView mDescription;
    private Button mButton;

    public static ShakeGameFragment newInstance(ItemListItem item) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);
        ShakeGameFragment fragment = new ShakeGameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clearing the manager makes a still-pending delayed enableShake do nothing after the
        // fragment is destroyed.
        mShakeManager = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shake_game, container, false);
        // newInstance accepts any ItemListItem, but this cast requires a ShakeGameItem.
        item = (ShakeGameItem) getArguments().getSerializable(ARG_ITEM);
        // Collections.shuffle reorders in place, so this shuffles the list object that getStrings
        // returns.
        mStrings = shuffleArray(item.getStrings());
        // Starting at the size means the first press shows the last element.
        mIndex = mStrings.size();
        mDescription = (TextView) view.findViewById(R.id.shakeGameDescription);
        mshakeText = (TextView) view.findViewById(R.id.shakeGameText);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mshakeText.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        }
        mButton = (Button) view.findViewById(R.id.shakeGameButton);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three strings, presses show indexes 2, 1 and 0; the fourth press reshuffles
                // and shows index 2 again. The list must hold at least one string, since with none
                // get(-1) throws.
                if (mIndex == 0) {
                    mStrings = shuffleArray(mStrings);
                    mIndex = mStrings.size();
                }
                mshakeText.setText(mStrings.get(mIndex - 1));
                mIndex--;
            }
        });
        mDescription.setText(item.getTitle());
        mShakeManager = new ShakeManager();
        mShakeManager.init(getActivity());
        return view;
    }

    private ArrayList<String> shuffleArray(ArrayList list) {
        Collections.shuffle(list);
        return list;
    }

    @Override
    public void onShake() {
        // Runs the same draw as a tap, so shakes and presses share one pass through the list.
        mButton.callOnClick();
        pauseShake();
    }

    public void pauseShake() {
        disableShake();
        // new Handler() posts to the calling thread's looper. Shakes during the 1500 ms pause are
        // missed because the listener is null.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                enableShake();
            }
        }, 1500);
    }


    public void enableShake() {
        if (mShakeManager != null) { //mShakeManager is cleared in onDestroy
            mShakeManager.setListener(this);
        }
    }


    public void disableShake() {
        if (mShakeManager != null) {
            mShakeManager.setListener(null);
        }
    }
}
