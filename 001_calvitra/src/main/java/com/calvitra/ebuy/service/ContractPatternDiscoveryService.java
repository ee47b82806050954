package com.calvitra.ebuy.service;

import com.calvitra.ebuy.repository.ContractVehiclePatternRepository;

import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class ContractPatternDiscoveryService {

  private final ContractVehiclePatternRepository patternRepository;

  // Splits a contract number into a prefix and the segment starting at a 2-digit year followed by a letter.
  // Examples: 47QTQA22DB135  SPE8EC23D0010  GS-35F-179AA
  private static final Pattern PREFIX_EXTRACTOR =
      Pattern.compile("^([A-Z0-9\\-]+?)(\\d{2}[A-Z].*)$");

  // Only consider numbers that look like they belong to a known GWAC/MAS family
  private static final Pattern GWAC_CANDIDATE =
      Pattern.compile("^(47Q|GS-|SPE|SPR)");

  /**
   * Records the prefix of each award number in a candidate family when no stored prefix overlaps
   * it. Null, blank and "Multiple" entries are dropped, and a trimmed duplicate is checked only
   * once.
   */
  public void detectAndStoreUnknownPrefixes(List<String> awardNumbers) {
    Set<String> knownPrefixes = patternRepository.findAllPrefixes();

    awardNumbers.stream()
        .filter(n -> n != null && !n.isBlank() && !n.equalsIgnoreCase("Multiple"))
        .map(String::trim)
        .distinct()
        .filter(n -> GWAC_CANDIDATE.matcher(n).find())
        .forEach(number -> {
          String prefix = extractPrefix(number);
          if (prefix == null) return;

          // Overlap in either direction counts as covered, so a stored "47QTQA" covers both
          // "47QTQA" and "47Q".
          boolean alreadyCovered = knownPrefixes.stream()
              .anyMatch(k -> k.startsWith(prefix) || prefix.startsWith(k));

          if (!alreadyCovered) {
            log.info("Unknown contract prefix detected: [{}] example=[{}]", prefix, number);
            patternRepository.insert(prefix, number);
            // Adding to the set stops later numbers in the same batch from inserting this prefix
            // again. This needs the repository to return a mutable set.
            knownPrefixes.add(prefix);
          }
        });
  }

  /**
   * The lazy group takes the shortest prefix before two digits and a letter: "47QTQA22DB135" gives
   * "47QTQA" and "GS-35F-179AA" gives "GS-". Otherwise the first six characters are used, or the
   * whole string if it is shorter.
   */
  private String extractPrefix(String contractNumber) {
    Matcher m = PREFIX_EXTRACTOR.matcher(contractNumber);
    if (m.matches()) {
      return m.group(1); // everything before the year+category segment
    }
    // Fallback: use the first 6 chars as prefix candidate
    return contractNumber.length() >= 6 ? contractNumber.substring(0, 6) : contractNumber;
  }
}
