/*
 * Builds one fixed-shape proposal event, with entity type, notification type, message and target
 * all pinned to PROPOSAL, and hands it to the connected-entity fan-out; callers supply only the
 * workspace, proposal id and actor.
 */
package com.calvitra.notification.proposalstarted;

import com.calvitra.entityassignment.EntityType;
import com.calvitra.notification.fanout.ConnectedEntityNotification;
import com.calvitra.notification.fanout.ConnectedEntityNotifier;
import com.calvitra.notification.fanout.NotificationTargetRef;
import com.calvitra.notification.inapp.NotificationType;
import com.calvitra.notification.inapp.dto.NotificationMessage;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Raises a proposal-started notification for the proposal's connected parties through
 * {@link ConnectedEntityNotifier}, after the current transaction commits. The message reads
 * "started the proposal &lt;proposal&gt;"; the label falls back to "Proposal".
 */
@Component
@RequiredArgsConstructor
public class ProposalStartedNotifier {

    /**
     * Passed as the entity-label fallback: a fixed word here, where the outline and report
     * notifiers derive it by title-casing the entity type name.
     */
    private static final String FALLBACK_PROPOSAL_LABEL = "Proposal";

    private final ConnectedEntityNotifier connectedEntityNotifier;

    public void notifyProposalStarted(int workspaceId, int proposalId, String actorUsername) {
        // The message goes in as a supplier, so it is built only when the fan-out invokes it.
        // Entity id and target ref share proposalId, so the notification and its link name the
        // same proposal.
        connectedEntityNotifier.raiseAfterCommit(ConnectedEntityNotification.builder()
                .workspaceId(workspaceId)
                .entityType(EntityType.PROPOSAL)
                .entityId(proposalId)
                .type(NotificationType.PROPOSAL_STARTED)
                .actorUsername(actorUsername)
                .message(() -> NotificationMessage.aboutEntity("started the proposal ", ""))
                .entityLabelFallback(FALLBACK_PROPOSAL_LABEL)
                .targetRef(NotificationTargetRef.forEntity(EntityType.PROPOSAL, proposalId))
                .build());
    }
}
