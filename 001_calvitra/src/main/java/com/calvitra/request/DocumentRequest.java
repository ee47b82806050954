package com.calvitra.request;

import lombok.Getter;
import lombok.Setter;

/**
 * A document named in an export request.
 */
@Getter
@Setter
public class DocumentRequest {

    private int id;
    private String name;
}
