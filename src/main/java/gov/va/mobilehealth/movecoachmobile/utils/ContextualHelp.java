/*
 * Contract a screen implements to offer help: icon flag, title and file.
 */
package gov.va.mobilehealth.movecoachmobile.utils;

public interface ContextualHelp {
    public boolean shouldShowHelpIcon();
    public String getHelpTitle();
    public String getHelpFileName();
}
