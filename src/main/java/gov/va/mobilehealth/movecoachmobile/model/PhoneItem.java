/*
 * A list item whose title holds a phone number; its action data is that number prefixed with "tel:
 * ".
 */
package gov.va.mobilehealth.movecoachmobile.model;

public class PhoneItem extends ItemListItem {

    public PhoneItem(String number) {
        setNumber(number);
    }

    public void setNumber(String number) {
        setTitle(number);
    }

    @Override
    public String getActionData() {
        return "tel: " + getTitle();
    }
}
