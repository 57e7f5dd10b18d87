/*
 * Gives report builders a context and a completion hook.
 */
package gov.va.mobilehealth.movecoachmobile.utils;

import android.content.Context;

public interface PdfReportCreatorActivity {

    Context getContext();

    void finishReport();

}
