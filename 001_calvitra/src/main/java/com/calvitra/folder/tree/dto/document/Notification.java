package com.calvitra.folder.tree.dto.document;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A message shown on a document in the tree, e.g. that a newer release analyses its type better.
 */
@Getter
@AllArgsConstructor
public class Notification {
    private String message;
}
