/*
 * Pairs a legend label with an integer frequency, both set through the constructor.
 */
package com.calvitra.response;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class ItemsResponse {
  private String legend;
  private int freq;
}
