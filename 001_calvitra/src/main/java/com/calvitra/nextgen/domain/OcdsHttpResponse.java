package com.calvitra.nextgen.domain;

import java.util.List;

import org.apache.http.Header;

/**
 * The status, body and headers of a GET against an OCDS publisher.
 */
public record OcdsHttpResponse(int statusCode, String body, List<Header> headers) {
}
