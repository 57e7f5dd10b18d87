/*
 * Groups five integer result codes, numbered 100 to 104, in one interface.
 */
package gov.va.mobilehealth.movecoachmobile.model;

public interface ResultCodes
{
	int UP_NAVIGATION = 100;
	int ALL_PAGES_READ = 101;
	int MISSED_CONTENT = 102;
	int SURVEY_FINISHED = 103;
	int SURVEY_NOT_FINISHED = 104;
}
