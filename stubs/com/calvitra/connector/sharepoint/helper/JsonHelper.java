// Stand-in for the maker's SharePoint connector library (com.calvitra.connector.sharepoint), which is
// not published: only the members this program calls, written from its callers.
package com.calvitra.connector.sharepoint.helper;

import com.calvitra.docrepostarter.exceptions.ApiRequestException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/** Reads and writes the JSON of the sign-in and Graph calls. */
public class JsonHelper {
    private final ObjectMapper objectMapper = new ObjectMapper();

    public JsonNode read(byte[] body) throws ApiRequestException {
        try {
            return objectMapper.readTree(body);
        } catch (IOException e) {
            throw new ApiRequestException("SharePoint returned a response that is not JSON", e);
        }
    }

    public String write(Object value) throws ApiRequestException {
        try {
            return objectMapper.writeValueAsString(value);
        } catch (IOException e) {
            throw new ApiRequestException("Request could not be written as JSON", e);
        }
    }
}
