package com.calvitra.nextgen.domain;

import java.time.ZoneId;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * How the opportunities of one data source (SAM.gov CSV, OCDS) are read: CSV format and encoding, date formats, time zone, column aliases and debug logging.
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class OpportunityDataSource {

    private String name;
    private String format;
    private String encoding;
    private List<String> dateTimeFormats;
    private ZoneId timezone;
    private Boolean debug;
    private Map<String, List<String>> columnAliases;
}
