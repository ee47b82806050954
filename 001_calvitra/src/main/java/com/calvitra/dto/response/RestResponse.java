/*
 * Marker type for response bodies; its Jackson annotations omit null fields and ignore unknown
 * properties.
 */
package com.calvitra.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public interface RestResponse {}
