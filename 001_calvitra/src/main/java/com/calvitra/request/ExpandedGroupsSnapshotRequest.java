/*
 * Receives a group name, a checked flag and checked noun phrases, and copies them into an
 * ExpandedGroupsSnapshot entity through toExpandedGroupsSnapshot.
 */
package com.calvitra.request;

import com.calvitra.entity.ExpandedGroupsSnapshot;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ExpandedGroupsSnapshotRequest {

    private String groupName;
    private boolean checked;
    private List<String> checkedNounPhrases;

    /**
     * Each call builds a new snapshot and sets only these three fields on it.
     */
    public ExpandedGroupsSnapshot toExpandedGroupsSnapshot() {
        ExpandedGroupsSnapshot eg = new ExpandedGroupsSnapshot();
        eg.setChecked(this.isChecked());
        eg.setGroupName(this.getGroupName());
        eg.setCheckedNounPhrases(this.getCheckedNounPhrases());
        return eg;
    }
}
