package com.calvitra.queue.domain;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * The file that an upload, indexing or failure notification is about: its id (null before the
 * file is queued), hash, name and the error, if any.
 */
@Getter
@Setter
@AllArgsConstructor
public class IndexFile {
    private Long id;
    private String hash;
    private String name;
    private String error;
}
