package com.calvitra.collection.domain;

import com.calvitra.docrepostarter.responses.AccessTokenResponse;

/**
 * A bearer-token pair plus its non-secret generation, and whether unbound bearer tokens were
 * cleared.
 */
public record SessionAuthorization(
        AccessTokenResponse tokens,
        String generation,
        boolean unboundTokensCleared
) {
}
