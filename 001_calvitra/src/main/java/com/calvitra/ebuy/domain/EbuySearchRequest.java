/*
 * Holds one page of an eBuy opportunity search, with bean accessors for binding. Fields without a
 * default stay null.
 */
package com.calvitra.ebuy.domain;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A search of eBuy opportunities, one page of it. Dates are in the US date format.
 */
@Getter
@Setter
@NoArgsConstructor
public class EbuySearchRequest {

    /**
     * The defaults are pageSize 1000, pageNumber 0 and sortOrder DESC. sortColumn has no default.
     */
    private Integer pageSize = 1000;
    private Integer pageNumber = 0;
    private String sortColumn;
    private String sortOrder = "DESC";
    private List<String> departmentAgencies;
    private List<String> status;
    private String subTier;
    private String keywords;
    private String name;
    private String vehicleName;
    private String contractVehicle;
    /**
     * The date bounds stay as strings in the US format; nothing here parses or checks them.
     */
    private String postedFrom;
    private String postedTo;
    private String dueFrom;
    private String dueTo;
    private Integer relativeDueDate;
    private String lastUpdatedFrom;
    private String lastUpdatedTo;
}
