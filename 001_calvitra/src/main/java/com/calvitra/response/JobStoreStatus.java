/*
 * Reports a job by its id together with a status string; it can be built empty or with both
 * values.
 */
package com.calvitra.response;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class JobStoreStatus {
  private Long jobId;
  private String status;
}
