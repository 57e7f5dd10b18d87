/*
 * Drives the app under Robolectric against local servers. A metrics server is started once for the
 * class and receives launch, pulse and weight-diary events. Each content test starts its own HTTPS
 * content server, serving either a newer licence page or an indicator with no date. A Google
 * sign-in account stored ahead of time lets a weight entry reach the Fitness history client.
 * Server addresses reach the app through system properties, and each test or the class teardown
 * puts them back from the copy taken at class load, while the HTTPS tests also swap the default
 * SSL socket factory and restore it in finally.
 */
package gov.va.mobilehealth.movecoachmobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import gov.va.mobilehealth.movecoachmobile.AppTestUtils;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.InitialUserData;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;
import gov.va.mobilehealth.movecoachmobile.stubs.ContentServer;
import gov.va.mobilehealth.movecoachmobile.stubs.MetricsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Usage metrics, content update and Google Fit, against the stand-ins in stubs/ on loopback. */
@RunWith(RobolectricTestRunner.class)
public class OutsideServicesTest {

    @Rule
    public final AppTestUtils.FreshApp mFreshApp = new AppTestUtils.FreshApp();

    /**
     * Received paths keep their leading slash, so pulseBodies compares against this whole value,
     * while the URL set in startMetricsServer drops the slash because getUrl() already ends with
     * one.
     */
    private static final String PULSE_PATH = "/pulse-trace/v1/event/YOUR_APP_ID";
    private static MetricsServer sMetrics;
    /** The settings as the build gave them (pointing at nothing on this machine); put back after each change. */
    private static final Properties sSettings = (Properties) System.getProperties().clone();

    @BeforeClass
    public static void startMetricsServer() throws Exception {
        sMetrics = new MetricsServer();
        // The app learns the address only through getUrl() in the properties below, so no port is
        // fixed in the test.
        sMetrics.start(0);
        System.setProperty("movecoach.metrics.url", sMetrics.getUrl() + "log/v1/events/");
        System.setProperty("movecoach.pulsetrace.url", sMetrics.getUrl() + PULSE_PATH.substring(1));
    }

    @AfterClass
    public static void stopMetricsServer() {
        restore("movecoach.metrics.url");
        restore("movecoach.pulsetrace.url");
        sMetrics.stop();
    }

    /**
     * Puts back the build's value if there was one, otherwise removes the property, so a URL set
     * here cannot reach later test classes.
     */
    private static void restore(String setting) {
        if (sSettings.containsKey(setting)) {
            System.setProperty(setting, sSettings.getProperty(setting));
        } else {
            System.clearProperty(setting);
        }
    }

    @Test
    public void launchAndWeightEntryReachTheMetricsServer() throws Exception {
        AppTestUtils.firstRunDone();
        Activity home = AppTestUtils.startApp();
        // Waits until the server holds a launch event, a pulse and a Weight Diary event before any
        // of them is read by index.
        waitFor(() -> loggerEvents("App Launch").size() > 0 && pulseBodies().size() > 0
                && loggerEvents("Weight Diary").size() > 0);
        JSONObject launch = loggerEvents("App Launch").get(0);
        assertEquals("YOUR_APP_ID", launch.getString("appId"));
        assertEquals("feature-use", launch.getString("metric_event"));
        assertEquals("1.7.0 (build 1)", launch.getString("ver"));
        // Only the later weight entry is expected to carry an action.
        assertFalse(launch.has("action"));
        JSONObject pulse = new JSONObject(pulseBodies().get(0));
        assertEquals("app launch", pulse.getString("value"));
        assertEquals("MOVE", pulse.getJSONObject("page").getString("name"));

        // Counted first so the wait below needs a new Weight Diary event, not one already sent at
        // launch.
        int weightEvents = loggerEvents("Weight Diary").size();
        shadowOf(home).clickMenuItem(R.id.action_add_entry);
        Activity entry = AppTestUtils.followNext();
        ((EditText) entry.findViewById(R.id.weightEntryEditText)).setText("200");
        entry.findViewById(R.id.weightEntryDone).performClick();
        waitFor(() -> loggerEvents("Weight Diary").size() > weightEvents);
        List<JSONObject> weights = loggerEvents("Weight Diary");
        // loggerEvents keeps receipt order, so the last element is the event from this entry.
        assertEquals("New Weight Entry Recorded", weights.get(weights.size() - 1).getString("action"));
    }

    @Test
    public void newerPageIsDownloadedAndShownInsteadOfTheAsset() throws Exception {
        // The indicator string is what the app is expected to keep as its last update timestamp,
        // as checked below.
        ContentServer content = new ContentServer("2030_01_01");
        content.putPage("eula.html", "<html>\n<body>Newer licence</body>\n</html>\n", new Date(1717200000000L));
        content.start(0);
        // Saved so the finally block can put back the JVM-wide factory that the next line replaces
        // with one that accepts the content server's certificate.
        SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(content.getSslContext().getSocketFactory());
        System.setProperty("movecoach.content.url", content.getUrl());
        try {
            Activity licence = AppTestUtils.startApp();
            // This toast marks the end of the sync with exactly one file written.
            waitFor(() -> "Updated 1 files".equals(ShadowToast.getTextOfLatestToast()));
            File page = new File(licence.getFilesDir(), "eula.html");
            assertEquals("<html>\n<body>Newer licence</body>\n</html>\n",
                    new String(Files.readAllBytes(page.toPath()), "UTF-8"));
            assertEquals("2030_01_01", PreferenceManager.getDefaultSharedPreferences(licence)
                    .getString("lastHtmlUpdateTimestamp", null));

            // The licence page's link opens the full licence.
            TextView text = licence.findViewById(R.id.textView4);
            ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
            Activity fullLicence = AppTestUtils.followNext();
            WebView webView = fullLicence.findViewById(R.id.generic_webview);
            // The full licence view loads the downloaded copy in the files directory rather than
            // the packaged asset.
            assertEquals("file://" + page.getPath(), shadowOf(webView).getLastLoadedUrl());
        } finally {
            restore("movecoach.content.url");
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
            content.stop();
        }
    }

    /** An indicator page whose keyword line carries no date ends the sync with nothing updated and no sync date kept. */
    @Test
    public void indicatorWithoutADateEndsTheSyncWithNothingUpdated() throws Exception {
        ContentServer content = new ContentServer("");
        content.start(0);
        SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(content.getSslContext().getSocketFactory());
        System.setProperty("movecoach.content.url", content.getUrl());
        try {
            // A bare FragmentActivity runs the sync without the app's own screens and their
            // start-up behaviour.
            FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            SyncHtmlFiles sync = new SyncHtmlFiles(screen);
            // get with a 30-second timeout blocks until the task's result is ready; a result of 0
            // means no file was updated.
            sync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            assertEquals(0, (int) sync.get(30, TimeUnit.SECONDS));
            assertNull(PreferenceManager.getDefaultSharedPreferences(screen).getString("lastHtmlUpdateTimestamp", null));
        } finally {
            restore("movecoach.content.url");
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
            content.stop();
        }
    }

    @Test
    public void weightEntryIsWrittenToGoogleFitOnceConnected() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo fitApp = new PackageInfo();
        fitApp.packageName = "com.google.android.apps.fitness";
        // Registers the Fit package with the shadow package manager so the app finds it installed.
        shadowOf(context.getPackageManager()).installPackage(fitApp);
        // The user signed in earlier and granted the Fit access the app asks for: the account as Google sign-in stores it.
        FitnessOptions fitAccess = FitnessOptions.builder()
                .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_WRITE)
                .build();
        // The granted scopes come from the same FitnessOptions the app requests, so the stored
        // account already covers its access.
        JSONArray granted = new JSONArray();
        for (Scope scope : fitAccess.getImpliedScopes()) {
            granted.put(scope.getScopeUri());
        }
        JSONObject account = new JSONObject().put("id", "1").put("email", "walker@example.com")
                .put("obfuscatedIdentifier", "walker").put("grantedScopes", granted)
                .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE).edit()
                .putString("defaultGoogleSignInAccount", "walker")
                .putString("googleSignInAccount:walker", account.toString()).commit();
        // With the licence accepted, startApp opens the initial entry screen that shows the Fit
        // prompt.
        InitialUserData.setEulaAccepted(context, true);

        Activity initialEntry = AppTestUtils.startApp();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Drains activities queued during start-up, so the check after the click only sees
        // activities started by the click.
        while (shadowOf(initialEntry).getNextStartedActivityForResult() != null) {
            // the start's own pages, not a consent screen
        }
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestUtils.idle();
        assertTrue(InitialUserData.isFitEnabled(context));
        assertNull(shadowOf(initialEntry).getNextStartedActivityForResult());   // access already granted: no consent screen

        // The count taken here lets the subList below keep only data sets inserted by this entry.
        List<DataSet> added = HistoryClient.getInsertedData("walker@example.com");
        int inserted = added.size();
        initialEntry.findViewById(R.id.g1c3p2_weight_layout).performClick();
        Activity entry = AppTestUtils.followNext();
        ((EditText) entry.findViewById(R.id.weightEntryEditText)).setText("200");
        entry.findViewById(R.id.weightEntryDone).performClick();
        AppTestUtils.idle();

        added = added.subList(inserted, added.size());
        // Exactly one new data set proves the entry is written once.
        assertEquals(1, added.size());
        assertEquals(DataType.TYPE_WEIGHT, added.get(0).getDataType());
        DataPoint point = added.get(0).getDataPoints().get(0);
        // 200 pounds times 0.453592 gives 90.7184 kg, compared within 0.001.
        assertEquals(200 * 0.453592f, point.getValue(Field.FIELD_WEIGHT).asFloat(), 0.001f);
        // The data point's end time must equal the date of the weight the app now holds as
        // current.
        assertEquals(WeightManager.get(context).getCurrentWeight().getDate().getTime(),
                point.getEndTime(TimeUnit.MILLISECONDS));
    }

    /** The LoggerService events received with this "event", oldest first. */
    private static List<JSONObject> loggerEvents(String event) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (MetricsServer.Received received : sMetrics.getReceived()) {
            if (received.path.equals("/log/v1/events/")) {
                // Each logger request body is a JSON array, and only its first object is examined.
                JSONObject body = new JSONArray(received.body).getJSONObject(0);
                if (body.getString("event").equals(event)) {
                    events.add(body);
                }
            }
        }
        return events;
    }

    private static List<String> pulseBodies() {
        List<String> bodies = new ArrayList<>();
        for (MetricsServer.Received received : sMetrics.getReceived()) {
            if (received.path.equals(PULSE_PATH)) {
                // Bodies stay raw strings in the order getReceived returns them; the launch test
                // parses the first one.
                bodies.add(received.body);
            }
        }
        return bodies;
    }
}
