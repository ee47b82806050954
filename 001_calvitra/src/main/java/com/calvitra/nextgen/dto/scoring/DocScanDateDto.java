/*
 * Lombok data holder that keeps a date and time as six separate int fields, each zero unless set.
 */
package com.calvitra.nextgen.dto.scoring;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DocScanDateDto {
    private int year;
    private int monthValue;
    private int dayOfMonth;
    private int hour;
    private int minute;
    private int totalSeconds;
}
