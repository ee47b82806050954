/*
 * Empty marker type, so different contract-detail classes can fill one shared field.
 */
package com.calvitra.nextgen.dto;

public interface ContractDetailsDTO {
}
