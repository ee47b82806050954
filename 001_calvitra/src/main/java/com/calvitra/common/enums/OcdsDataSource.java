package com.calvitra.common.enums;

/**
 * Data sources for OCDS Release pipeline.
 */
public enum OcdsDataSource {
  /**
   * The single defined source; each new source needs its own constant.
   */
  FIND_A_TENDER;
}
