package gov.va.mobilehealth.movecoachmobile.model;

import java.io.Serializable;

/**
 * A device contact (its ContactsContract _ID and display name) saved as a support person.
 */
public class SupportContact implements Serializable {
    private String id;
    private String name;

    public SupportContact() {
    }

    public SupportContact(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
