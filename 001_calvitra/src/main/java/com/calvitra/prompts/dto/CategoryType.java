/*
 * Three category kinds: SYSTEM, PRIVATE and SHARED.
 */
package com.calvitra.prompts.dto;

public enum CategoryType {
  SYSTEM ,
  PRIVATE,
  SHARED
}
