package com.calvitra.inboundemail.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

/**
 * The reply of the Microsoft identity platform's token endpoint: the token, or the error codes
 * and description of a refusal.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class GraphAccessToken {

    @JsonProperty("access_token")
    private String accessToken;

    @JsonProperty("error_codes")
    private List<Integer> errorCodes;

    @JsonProperty("error_description")
    private String errorDescription;
}
