package com.calvitra.enums;

import lombok.AllArgsConstructor;

/**
 * toString gives the display label, for example "Baseline Excel"; valueOf still needs the constant
 * name.
 */
@AllArgsConstructor
/*
 * @description Enums for compare excel report document types
 */
public enum CompareReportDocumentTypes {
  BASELINE_DOCUMENT("Baseline Document"),
  LATEST_DOCUMENT("Latest Document"),
  BASELINE_EXCEL("Baseline Excel"),
  LATEST_EXCEL("Latest Excel");


  private final String text;

  @Override
  public String toString() {
    return text;
  }
}
