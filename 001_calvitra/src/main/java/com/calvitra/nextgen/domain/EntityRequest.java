/*
 * Contract for requests that expose an id and title and convert to user fields.
 */
package com.calvitra.nextgen.domain;

public interface EntityRequest {
    Integer getId();
    String getTitle();
    OpportunityUserFields toUserFields();
}
