package com.calvitra.nextgen.domain;

import java.util.List;

/**
 * The workspace's live contracts: their number and how many each customer holds.
 */
public record ContractSummaryDTO(int total, List<CustomerCountDTO> byCustomer) {

    public record CustomerCountDTO(String customer, int count) {
    }
}
