/*
 * Holds three strings: a header, a value and a parameter. Lombok generates getters, setters, a
 * builder, equality, toString and both constructors.
 */
package com.calvitra.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class CSRFInfo {

  private String header;
  private String value;
  private String parameter;
}
