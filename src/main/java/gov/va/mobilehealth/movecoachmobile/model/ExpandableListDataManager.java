/*
 * Declares a class with no fields or methods, so it holds no state.
 */
package gov.va.mobilehealth.movecoachmobile.model;

public class ExpandableListDataManager {

}
