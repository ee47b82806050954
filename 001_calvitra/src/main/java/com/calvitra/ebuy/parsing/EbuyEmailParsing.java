package com.calvitra.ebuy.parsing;

/**
 * Service that handles processing of raw eBuy emails.
 */
public interface EbuyEmailParsing {

    /**
     * Handles one raw email per call; any outcome is a side effect.
     */
    void process(EbuyRawEmail email);
}
