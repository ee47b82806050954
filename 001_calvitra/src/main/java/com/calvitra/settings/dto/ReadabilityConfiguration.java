/*
 * Readability whitelist with its hash and inherited update metadata, built from database records.
 */
package com.calvitra.settings.dto;

import com.calvitra.documentstore.db.tables.records.ReadabilityConfigurationRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ReadabilityConfiguration extends Settings {

    /**
     * Starts empty, so an empty record list yields an empty whitelist rather than null.
     */
    private List<String> whitelist = new ArrayList<>();
    private String hash;

    /**
     * Uses only the first record. An empty list gives a null hash and no metadata copied.
     */
    public static ReadabilityConfiguration recordsIntoReadabilityConfiguration(final List<ReadabilityConfigurationRecord> records) {
        ReadabilityConfiguration readabilityConfiguration = new ReadabilityConfiguration();

        if (!records.isEmpty()) {
            // Copies the record's array into a resizable ArrayList, because Arrays.asList alone
            // returns a fixed-size view.
            readabilityConfiguration.setWhitelist(new ArrayList<>(Arrays.asList(records.get(0).getWhitelist())));
            readabilityConfiguration.setUpdatedBy(records.get(0).getUpdatedBy());
            readabilityConfiguration.setLastUpdated(records.get(0).getLastUpdated());
            readabilityConfiguration.setLocked(records.get(0).getLocked());
            readabilityConfiguration.setHash(records.get(0).getHash());
        }
        return readabilityConfiguration;
    }
}
