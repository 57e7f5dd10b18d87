/*
 * Starts the graph screen under this subclass. newIntent builds GraphActivity's intent with the
 * flag true, then copies all of its extras onto an intent aimed at ReportGraphActivity.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.Context;
import android.content.Intent;

import gov.va.mobilehealth.movecoachmobile.graphs.GraphActivity;
import gov.va.mobilehealth.movecoachmobile.model.GraphItem;

import org.joda.time.LocalDate;

public class ReportGraphActivity extends GraphActivity {
    public static Intent newIntent(Context packageContext, GraphItem item, LocalDate from, LocalDate until) {
        Intent intent = GraphActivity.newIntent(packageContext, item, from, until, true);
        Intent localIntent = new Intent(packageContext, ReportGraphActivity.class);
        localIntent.putExtras(intent.getExtras());
        return localIntent;
    }
}
