/*
 * Callbacks an activity implements to learn a permission's grant state.
 */
package gov.va.mobilehealth.movecoachmobile.utils;

public interface PermissionUtilCallback {

    void permissionAlreadyGranted(int requestCode);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
