package gov.va.mobilehealth.movecoachmobile.model;

/**
 * Marker item: its action data names the entry page that EntryContainerActivity opens.
 */
public class EntryItem extends ItemListItem {
}
