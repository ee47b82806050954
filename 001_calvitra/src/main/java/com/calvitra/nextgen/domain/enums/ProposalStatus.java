package com.calvitra.nextgen.domain.enums;

/**
 * Fixed proposal statuses. A proposal's status is otherwise the name of the Kanban column it
 * stands in, which each workspace names itself; the code names no fixed status yet.
 */
public enum ProposalStatus {
}
