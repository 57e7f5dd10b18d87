/*
 * Serializable description of a tool. The id and title are fixed at construction, and the display
 * title can be replaced later. The help and intro string resource ids are 0 until their setters
 * run.
 */
package gov.va.mobilehealth.movecoachmobile.howtosolveproblems;

import java.io.Serializable;

/**
 * A relaxation or visualization tool. The action bar shows getDisplay_title() + getTitle(); the
 * help and intro texts are string resource ids.
 */
public class Tool implements Serializable {
    private int id;
    private String title;
    private String display_title;
    private int helpText;
    private int introText;

    public Tool(int id, String title, String displayTitle) {
        this.id = id;
        this.title = title;
        this.display_title = displayTitle;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplay_title() {
        return display_title;
    }

    public void setDisplay_title(String display_title) {
        this.display_title = display_title;
    }

    public int getHelpText() {
        return helpText;
    }

    public void setHelpText(int helpText) {
        this.helpText = helpText;
    }

    public int getIntroText() {
        return introText;
    }

    public void setIntroText(int introText) {
        this.introText = introText;
    }
}
