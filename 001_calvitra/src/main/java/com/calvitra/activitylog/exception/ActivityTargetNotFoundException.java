/*
 * Unchecked exception for an activity target of a given type and id that is missing or not
 * visible; its message names both.
 */
package com.calvitra.activitylog.exception;

import com.calvitra.activitylog.enums.ActivityEntityType;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.NOT_FOUND)
public class ActivityTargetNotFoundException extends RuntimeException {

    public ActivityTargetNotFoundException(ActivityEntityType type, int id) {
        super("Activity target not found or not visible: " + type + " " + id);
    }
}
