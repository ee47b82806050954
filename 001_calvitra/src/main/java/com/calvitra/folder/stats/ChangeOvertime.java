/*
 * Accumulates Change entries in the order added, in one list that is never reassigned.
 */
package com.calvitra.folder.stats;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

@Getter
public class ChangeOvertime {
    private final List<Change> changes = new ArrayList<>();

    /**
     * Protected, so only this package or subclasses can create one or add to it.
     */
    protected ChangeOvertime() { }

    protected void addChange(Change change) {
        this.changes.add(change);
    }

}
