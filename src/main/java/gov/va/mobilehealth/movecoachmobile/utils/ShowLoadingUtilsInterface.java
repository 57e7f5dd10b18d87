/*
 * Declares a getter and setter for a dialog loading flag; the field is an interface constant that
 * is always false.
 */
package gov.va.mobilehealth.movecoachmobile.utils;

public interface ShowLoadingUtilsInterface {

    boolean isLoadingForDialogComplete = false;

    boolean isIsLoadingForDialogComplete();

    void setIsLoadingForDialogComplete(boolean isLoadingForDialogComplete);
}
