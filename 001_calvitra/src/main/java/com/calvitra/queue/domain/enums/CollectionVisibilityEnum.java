/*
 * Visibility choices for a collection: either private or shared.
 */
package com.calvitra.queue.domain.enums;

public enum CollectionVisibilityEnum {

  PRIVATE,
  SHARED

}
