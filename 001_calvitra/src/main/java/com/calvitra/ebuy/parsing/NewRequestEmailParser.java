/*
 * Handles requests with the NEW_REQUEST status; where the amended, canceled and Q&A parsers call
 * upsert, this one hands the request to EbuyOpportunityService.ingest, so first-time requests take
 * a separate service path.
 */
package com.calvitra.ebuy.parsing;

import com.calvitra.ebuy.domain.EbuyParsedRequest;
import com.calvitra.ebuy.domain.enums.EbuyEmailStatus;
import com.calvitra.ebuy.service.EbuyOpportunityService;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class NewRequestEmailParser implements EbuyEmailParser {

    private final EbuyOpportunityService ebuyOpportunityService;

    @Override
    public String getSupportedStatus() {
        return EbuyEmailStatus.NEW_REQUEST.getStatus();
    }

    @Override
    public void process(EbuyParsedRequest request) {
        ebuyOpportunityService.ingest(request);
    }
}
