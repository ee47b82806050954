/*
 * Maps a contract number to a contract vehicle name by testing it against each resolved pattern
 * the repository holds and returning the vehicle of the first regex that matches.
 */
package com.calvitra.ebuy.service;

import com.calvitra.ebuy.repository.ContractVehiclePatternRepository;

import java.util.Optional;
import java.util.regex.Pattern;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class ContractVehicleResolver {

  private final ContractVehiclePatternRepository patternRepository;

  private record CompiledPattern(Pattern pattern, String vehicleName) {}

  public Optional<String> resolve(String contractNumber) {
    if (StringUtils.isBlank(contractNumber)) return Optional.empty();
    String trimmed = contractNumber.trim();
    // Patterns are fetched and compiled on every call. Because find() is used, a pattern matches
    // anywhere in the trimmed number unless it is anchored, and repository order decides the
    // winner when several match.
    return patternRepository.findAllResolved().stream()
        .map(r -> new CompiledPattern(Pattern.compile(r.getGeneratedRegex()), r.getVehicleName()))
        .filter(cp -> cp.pattern().matcher(trimmed).find())
        .map(CompiledPattern::vehicleName)
        .findFirst();
  }
}
