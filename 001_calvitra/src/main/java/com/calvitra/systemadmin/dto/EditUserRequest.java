package com.calvitra.systemadmin.dto;

import jakarta.validation.constraints.NotEmpty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class EditUserRequest {
    @NotEmpty(message = "The username cannot be empty")
    private String userName;
    @NotEmpty(message = "The firstname cannot be empty")
    private String firstName;
    @NotEmpty(message = "The lastname cannot be empty")
    private String lastName;
    /**
     * Passed to the service as given; the service decides whether it is applied.
     */
    private String password;
    private boolean systemAdmin;
}
