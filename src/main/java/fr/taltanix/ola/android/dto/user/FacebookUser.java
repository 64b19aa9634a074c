package fr.taltanix.ola.android.dto.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Facebook profile used to prefill registration, with the Graph API field names. birthday is a US
 * date (MM/dd/yyyy) and gender "male" or "female".
 */
public class FacebookUser implements Serializable {
    private String id;
    @SerializedName(value = "first_name")
    private String firstName;
    @SerializedName(value = "last_name")
    private String lastName;
    private String birthday;
    private String gender;
    private String email;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public String getEmail() {
        return email;
    }
}
