/*
 * Serializable holder for a cloud user's username, first and last name and last-active date.
 * Lombok generates its accessors, an empty constructor and an all-fields constructor.
 */
package com.calvitra.common.dto;

import java.io.Serializable;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class CloudUser implements Serializable {

    /**
     * Fixed serial version, so previously serialized instances stay readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String username;
    private String firstName;
    private String lastName;
    private LocalDate lastActive;

    /**
     * Null fields print as the text null, and the date prints in LocalDate's own format.
     */
    @Override
    public String toString() {
        return "CloudUser{" +
            "username='" + username + '\'' +
            ", firstName='" + firstName + '\'' +
            ", lastName='" + lastName + '\'' +
            ", lastActive=" + lastActive +
            '}';
    }
}
