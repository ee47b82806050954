/*
 * The top-level areas an activity can belong to, as plain constants without labels.
 */
package com.calvitra.activitylog.enums;

public enum Area {
  BD_CAPTURE,
  PROPOSALS,
  CONTRACTS,
  MISC_ANALYSIS,
  CONFIG,
  VT_DOCS_LEGACY,
  USER,
  SYSTEM,
  WORKSPACE
}
