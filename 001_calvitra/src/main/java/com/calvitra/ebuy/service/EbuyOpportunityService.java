package com.calvitra.ebuy.service;

import com.calvitra.ebuy.domain.EbuyParsedRequest;

/**
 * Contract for storing parsed eBuy requests routed from email.
 */
public interface EbuyOpportunityService {

  /**
   * Inserts or updates an eBuy request.
   */
  void upsert(EbuyParsedRequest request);

  void ingest(EbuyParsedRequest request);
}
