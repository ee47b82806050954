/*
 * A request body to create an opportunity document from a title and HTML.
 */
package com.calvitra.nextgen.domain;

import lombok.Data;

@Data
public class CreateOpportunityDocumentRequest {
    private int opportunityId;
    private String title;
    private String html;
}
