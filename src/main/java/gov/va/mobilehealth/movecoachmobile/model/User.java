package gov.va.mobilehealth.movecoachmobile.model;

/**
 * The one cached row of user_data. Age and height are 0 when unset, and the gender is null.
 */
public class User {
    private int age;
    private String gender;
    private int height;

    public User(int age, String gender, int height) {
        this.age = age;
        this.gender = gender;
        this.height = height;
    }

    public int getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public int getHeight() {
        return height;
    }
}
