/*
 * Named, labelled date range with an inclusive day count.
 */
package com.calvitra.activitylog.dto;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

public record ActivityRangeDto(
    String id,
    String label,
    LocalDate from,
    LocalDate to) {

  /**
   * Both ends count, so from equal to to gives 1; a to one day before from gives 0, and earlier
   * values go negative.
   */
  public int periodDays() {
    return (int) (ChronoUnit.DAYS.between(from, to) + 1);
  }
}
