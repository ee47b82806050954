/*
 * Per-status handler contract: the factory keys each implementation by getSupportedStatus, then
 * callers invoke process.
 */
package com.calvitra.ebuy.parsing;

import com.calvitra.ebuy.domain.EbuyParsedRequest;

public interface EbuyEmailParser {
    void process(EbuyParsedRequest request);
    String getSupportedStatus();
}
