package gov.va.mobilehealth.movecoachmobile.model;

import java.io.Serializable;

//Item for a goal and progress list.
public class GoalAndProgressItem extends ItemListItem implements Serializable {
}
