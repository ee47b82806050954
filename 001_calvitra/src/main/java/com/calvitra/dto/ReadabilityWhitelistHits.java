/*
 * Records whitelist hits from a readability check as a total occurrence count and a map from each
 * word found to an integer, with a Lombok-built builder and accessors.
 */
package com.calvitra.dto;

import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

@Data
@Builder
@FieldDefaults(level = AccessLevel.PRIVATE)
@NoArgsConstructor
@AllArgsConstructor
public class ReadabilityWhitelistHits {
    Integer totalOccurrences;
    Map<String, Integer> wordsFound;
}
