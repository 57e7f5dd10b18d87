package gov.va.mobilehealth.movecoachmobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Abstract class that simply generates an activity to hold a single fragment.
 *
 * Intended for concrete class implementation to create their respective given fragments.
 *
 */

public abstract class SingleFragmentActivity extends AppCompatActivity {

    protected View rootView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // The content frame, kept for subclasses.
        rootView = findViewById(android.R.id.content);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment itself. Creating one only
        // when none is found avoids adding a second copy.
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);

        if (fragment == null) {
            fragment = createFragment();
            fm.beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    /**
     * Subclasses may override this, but the layout must still contain R.id.fragment_container.
     */
    protected int getLayoutResId() {
        return R.layout.activity_single_fragment;
    }

    /**
     * Method for a concrete subclass to create the given fragment for this activity
     *
     * @return the {@link Fragment} that will display inside this activity.
     */
    protected abstract Fragment createFragment();
}
