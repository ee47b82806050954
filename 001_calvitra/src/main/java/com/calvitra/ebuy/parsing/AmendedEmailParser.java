/*
 * Handles eBuy requests with the AMENDED status by passing each one to
 * EbuyOpportunityService.upsert; EbuyEmailParserFactory finds it through getSupportedStatus,
 * matched ignoring case, so that value must stay unique among parsers.
 */
package com.calvitra.ebuy.parsing;

import com.calvitra.ebuy.domain.EbuyParsedRequest;
import com.calvitra.ebuy.domain.enums.EbuyEmailStatus;
import com.calvitra.ebuy.service.EbuyOpportunityService;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class AmendedEmailParser implements EbuyEmailParser {

    private final EbuyOpportunityService ebuyOpportunityService;

    @Override
    public String getSupportedStatus() {
        return EbuyEmailStatus.AMENDED.getStatus();
    }

    @Override
    public void process(EbuyParsedRequest request) {
        ebuyOpportunityService.upsert(request);
    }
}
