package com.calvitra.nextgen.domain;

import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord;
import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRelease;

import java.util.List;

/**
 * An OCDS record compiled from its releases, with the releases themselves.
 */
public record OcdsRecordResponse(OpportunitySearchOcdsRecord record, List<OpportunitySearchOcdsRelease> releases) {
}
