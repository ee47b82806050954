/*
 * Holds a total plus a count for each department/agency name.
 */
package com.calvitra.nextgen.domain;

import java.util.List;

public record TrackedOpportunitySummaryDTO(int total, List<DepartmentAgencyCountDTO> byDepartmentAgency) {

    public record DepartmentAgencyCountDTO(String name, int count) {}

}
