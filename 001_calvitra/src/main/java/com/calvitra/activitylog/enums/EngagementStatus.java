/*
 * Four engagement levels, POWER through INACTIVE; ordinal order follows the declaration.
 */
package com.calvitra.activitylog.enums;

public enum EngagementStatus {
  POWER,
  REGULAR,
  LIGHT,
  INACTIVE
}
