package com.calvitra.archivestatus.service;

import com.calvitra.archivestatus.dto.ArchiveStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Orders archive-status renames so that no rename writes a name another status still holds at that point.
 * When every outstanding rename is blocked (a cycle, such as two statuses swapping names), one status is
 * first parked under a temporary name to free its current one.
 * <p>
 * Pure name bookkeeping, no persistence: the names are assigned, the database is written elsewhere.
 * Static factory with instance-local state - one command, one plan.
 */
final class ArchiveStatusRenamePlan {

    /**
     * Parked names get this prefix and a random UUID, which makes it very unlikely that one
     * matches a submitted name or another parked name.
     */
    private static final String PARKED_NAME_PREFIX = "__vt_rename_";

    /**
     * Keyed by normalised name, so names that differ only in case or surrounding whitespace count
     * as one; "Sold" blocks " sold".
     */
    private final Map<String, Integer> idByCurrentName = new HashMap<>();
    private final Map<Integer, String> currentNameById = new HashMap<>();
    private final List<ArchiveStatusRename> ordered = new ArrayList<>();
    private final LinkedList<ArchiveStatus> outstanding;
    private final Set<Integer> parkedIds = new HashSet<>();

    private ArchiveStatusRenamePlan(List<ArchiveStatus> renames, Map<Integer, ArchiveStatus> existingById) {
        existingById.values().forEach(existing -> {
            // Every existing status is loaded, not only the ones being renamed, so a target held
            // by an untouched status is seen as taken.
            idByCurrentName.put(normalise(existing.getName()), existing.getId());
            currentNameById.put(existing.getId(), existing.getName());
        });
        outstanding = new LinkedList<>(renames);
    }

    static List<ArchiveStatusRename> order(List<ArchiveStatus> renames, Map<Integer, ArchiveStatus> existingById) {
        ArchiveStatusRenamePlan plan = new ArchiveStatusRenamePlan(renames, existingById);
        plan.build();
        // The list is in write order. A parked status appears twice: first under its temporary
        // name, later under its real target.
        return plan.ordered;
    }

    private void build() {
        while (!outstanding.isEmpty()) {
            // When a pass writes nothing, parking one status frees its name so the next pass can progress.
            if (!writeEveryFreeName()) {
                parkTheFirstOutstandingName();
            }
        }
    }

    /**
     * Writes every outstanding rename whose target name no other status currently holds, and reports whether any was written.
     */
    private boolean writeEveryFreeName() {
        boolean wroteAny = false;
        Iterator<ArchiveStatus> remaining = outstanding.iterator();
        while (remaining.hasNext()) {
            ArchiveStatus rename = remaining.next();
            if (isHeldByAnother(rename)) {
                continue;
            }
            record(rename.getId(), rename.getName());
            remaining.remove();
            wroteAny = true;
        }
        return wroteAny;
    }

    /**
     * No free name left, so the outstanding renames form a cycle. Moves the first outstanding status to a temporary name.
     */
    private void parkTheFirstOutstandingName() {
        ArchiveStatus parked = outstanding.getFirst();
        // Parking the same status twice frees nothing new, so a second turn here means the ordering made no progress.
        if (!parkedIds.add(parked.getId())) {
            throw new IllegalStateException("Archive status " + parked.getId()
                + " was parked twice while ordering renames");
        }
        // The parked status stays outstanding, so a later pass still writes its real target once
        // that name is free.
        record(parked.getId(), PARKED_NAME_PREFIX + UUID.randomUUID());
    }

    private boolean isHeldByAnother(ArchiveStatus rename) {
        Integer holder = idByCurrentName.get(normalise(rename.getName()));
        // A status that already holds its target, as in a case-only change from "sold" to "Sold",
        // is not blocked by itself.
        return holder != null && !holder.equals(rename.getId());
    }

    private void record(int id, String name) {
        // The old key is removed before the new one is put. In the other order, a case-only
        // rename, whose keys are equal, would delete its own entry.
        idByCurrentName.remove(normalise(currentNameById.get(id)));
        idByCurrentName.put(normalise(name), id);
        currentNameById.put(id, name);
        ordered.add(new ArchiveStatusRename(id, name));
    }

    private String normalise(String name) {
        return name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
    }

    record ArchiveStatusRename(int id, String name) {}
}
