/*
 * Serializable holder for one activity option: a title, instructions, content with its source, a
 * drawable name and context help, each a String filled in through its setter.
 */
package gov.va.mobilehealth.movecoachmobile.howtosolveproblems;

import java.io.Serializable;

/**
 * One option of an activity wheel. The image name is a drawable name looked up at display time.
 */
public class ActivitySelectionModel implements Serializable {
    private String title;
    private String instructions;
    private String content;
    private String contentSource;
    /**
     * Holds a resource name, not an id, so renaming the drawable breaks the lookup without a
     * compile error.
     */
    private String imageName;
    private String contextHelp;

    /**
     * Construction is field by field, so every field stays null until its setter is called.
     */
    public ActivitySelectionModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentSource() {
        return contentSource;
    }

    public void setContentSource(String contentSource) {
        this.contentSource = contentSource;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getContextHelp() {
        return contextHelp;
    }

    public void setContextHelp(String contextHelp) {
        this.contextHelp = contextHelp;
    }
}
