/*
 * A self-referencing generic lets each implementer return its own type from a ProposalFullDTO.
 */
package com.calvitra.nextgen.domain;

import com.calvitra.nextgen.dto.ProposalFullDTO;

public interface ProposalResponse<T extends ProposalResponse<T>> {
	T buildResponse(ProposalFullDTO proposal);
}
