/*
 * Lombok-built mutable pair of a lock flag and the lock holder's name, with a builder and both
 * constructors.
 */
package com.calvitra.nextgen.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LockState {
    /**
     * For a primitive boolean named isLocked, Lombok generates isLocked() and setLocked(), not
     * getIsLocked().
     */
    private boolean isLocked;
    private String lockedBy;
}
