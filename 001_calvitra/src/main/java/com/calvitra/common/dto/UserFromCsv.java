/*
 * Pairs a user parsed from CSV with a validity flag and an explanatory message.
 */
package com.calvitra.common.dto;

import com.calvitra.usermanagement.User;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@AllArgsConstructor
@Getter
@Setter
public class UserFromCsv {
    private User user;
    private boolean valid;
    private String message;
}
