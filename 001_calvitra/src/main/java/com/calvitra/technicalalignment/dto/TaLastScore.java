package com.calvitra.technicalalignment.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.Value;

/**
 * Score for the last analysis (internal API DTO).
 *
 * <p>Scores are average values (0.0–100.0) across all contract line items and ranked categories.
 */
@Value
@Builder
@NoArgsConstructor(force = true)
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaLastScore {

  /**
   * Average score across all contract line items (0.0–100.0).
   */
  @NonNull
  Double scorePerContractsAverage;

  /**
   * Average score across the top-ranked categories (0.0–100.0).
   */
  @NonNull
  Double scorePerTopCategoriesAverage;

  /**
   * Timestamp of the last completed analysis run, serialized with its offset.
   */
  @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ssXXX")
  @NonNull
  OffsetDateTime lastScoreDate;

  /**
   * Custom builder with validation.
   */
  public static class TaLastScoreBuilder {

    /**
     * Defining build() here replaces the Lombok-generated one, so these checks apply only to
     * builder use. Calling the all-args constructor directly skips the range and date checks.
     */
    public TaLastScore build() {
      if (scorePerContractsAverage == null) {
        throw new IllegalArgumentException("scorePerContractsAverage cannot be null");
      }
      if (scorePerTopCategoriesAverage == null) {
        throw new IllegalArgumentException("scorePerTopCategoriesAverage cannot be null");
      }
      if (lastScoreDate == null) {
        throw new IllegalArgumentException("lastScoreDate cannot be null");
      }

      // Both bounds are inclusive, so 0.0 and 100.0 are accepted.
      if (scorePerContractsAverage < 0.0 || scorePerContractsAverage > 100.0) {
        throw new IllegalArgumentException(
            "scorePerContractsAverage must be between 0.0 and 100.0, got: " + scorePerContractsAverage);
      }
      if (scorePerTopCategoriesAverage < 0.0 || scorePerTopCategoriesAverage > 100.0) {
        throw new IllegalArgumentException(
            "scorePerTopCategoriesAverage must be between 0.0 and 100.0, got: " + scorePerTopCategoriesAverage);
      }

      // Checked against the JVM clock at build time. isAfter compares instants, so the same moment
      // written with a different offset is not rejected.
      if (lastScoreDate.isAfter(OffsetDateTime.now())) {
        throw new IllegalArgumentException("lastScoreDate cannot be in the future");
      }

      return new TaLastScore(scorePerContractsAverage, scorePerTopCategoriesAverage, lastScoreDate);
    }
  }
}
