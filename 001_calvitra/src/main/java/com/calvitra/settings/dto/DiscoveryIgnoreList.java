/*
 * Holds the discovery ignore list with inherited update metadata and builds it from database
 * records.
 */
package com.calvitra.settings.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calvitra.documentstore.db.tables.records.DiscoveryIgnoreRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class DiscoveryIgnoreList extends Settings {

    @JsonProperty(value = "ignoreList", required = true)
    private List<String> ignoreList = new ArrayList<>();

    /**
     * Reads only the first record, and any further records are ignored. An empty list gives an
     * instance with an empty ignore list and no metadata copied.
     */
    public static DiscoveryIgnoreList recordsIntoDiscoveryIgnoreList(final List<DiscoveryIgnoreRecord> records) {
        DiscoveryIgnoreList discoveryIgnoreList = new DiscoveryIgnoreList();

        if (!records.isEmpty()) {
            // Copies the record's array into a new ArrayList so the result can grow or shrink,
            // which the fixed-size Arrays.asList view cannot.
            discoveryIgnoreList.setIgnoreList(new ArrayList<>(Arrays.asList(records.get(0).getIgnoreList())));
            discoveryIgnoreList.setUpdatedBy(records.get(0).getUpdatedBy());
            discoveryIgnoreList.setLastUpdated(records.get(0).getLastUpdated());
            discoveryIgnoreList.setLocked(records.get(0).getLocked());
        }
        return discoveryIgnoreList;
    }
}
