package com.calvitra.systemadmin.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * Model class for import user file response
 */
@Getter
@Setter
public class ImportUsersResponse {
    /**
     * This is a plain holder filled through Lombok setters, and every field starts null.
     */
    private String message;

    private String usersResultString;

    private UsersResponse usersResponse;
}
