package com.calvitra.nextgen.domain;

import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRelease;

import java.util.List;

/**
 * One page of an OCDS publisher's releases and the cursor of the next page, null on the last.
 */
public record OcdsReleasesPageResponse(List<OpportunitySearchOcdsRelease> releases, String cursor) {
}
