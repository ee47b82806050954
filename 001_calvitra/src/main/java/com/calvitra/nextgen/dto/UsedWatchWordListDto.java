package com.calvitra.nextgen.dto;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The watch word list a document version was last scanned with.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UsedWatchWordListDto {
    private UUID id;
    private String name;
}
