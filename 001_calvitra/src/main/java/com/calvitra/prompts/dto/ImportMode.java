/*
 * Import mode that is read from the request and passed to the CSV import service.
 */
package com.calvitra.prompts.dto;

public enum ImportMode {
  OVERWRITE,
  APPEND
}
