/*
 * Pairs a stored token record's id with its access-token response.
 */
package com.calvitra.collection.domain;

import com.calvitra.docrepostarter.responses.AccessTokenResponse;

public record AddinSharepointTokens(Long id, AccessTokenResponse tokens) {}
