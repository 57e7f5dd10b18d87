/*
 * Callbacks for a graph's host: title and date label, auto-exit flag, loading dialog dismissal.
 */
package gov.va.mobilehealth.movecoachmobile;

public interface GraphHost {
    void setGraphTitle(String createPageTitle);
    void setGraphDateLabel(String buildDateLabel);
    boolean isAutoExit();
    void dismissLoadingDialog();
}
