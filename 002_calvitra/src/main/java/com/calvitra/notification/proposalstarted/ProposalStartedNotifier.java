/*
 * Sends the proposal-started in-app notification by building one ConnectedEntityNotification per
 * call from the workspace id, proposal id and actor, and handing it to the shared
 * ConnectedEntityNotifier. The entity type is fixed to PROPOSAL, so callers pass only ids and the
 * actor's username.
 */
package com.calvitra.notification.proposalstarted;

import com.calvitra.entityassignment.EntityType;
import com.calvitra.notification.fanout.ConnectedEntityNotification;
import com.calvitra.notification.fanout.ConnectedEntityNotifier;
import com.calvitra.notification.inapp.NotificationType;
import com.calvitra.notification.inapp.dto.NotificationMessage;
import com.calvitra.targetref.TargetRef;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Raises {@link com.calvitra.notification.inapp.NotificationType#PROPOSAL_STARTED}
 * through the {@link ConnectedEntityNotifier} once the surrounding
 * transaction commits. The notification is keyed on the proposal and
 * targets {@code TargetRef.forEntity(PROPOSAL, proposalId)}.
 */
@Component
@RequiredArgsConstructor
public class ProposalStartedNotifier {

    // Entity label used when the proposal's name can't be resolved.
    private static final String FALLBACK_PROPOSAL_LABEL = "Proposal";

    /**
     * The only collaborator, injected through the Lombok-generated constructor; the class keeps no
     * other state between calls.
     */
    private final ConnectedEntityNotifier connectedEntityNotifier;

    public void notifyProposalStarted(
            int workspaceId, int proposalId, String actorUsername) {
        // The message is passed as a supplier, so it is built when the notifier asks for it rather
        // than here. The same proposal id keys the entity and builds the click target.
        connectedEntityNotifier.raiseAfterCommit(
                ConnectedEntityNotification.builder()
                        .workspaceId(workspaceId)
                        .entityType(EntityType.PROPOSAL)
                        .entityId(proposalId)
                        .type(NotificationType.PROPOSAL_STARTED)
                        .actorUsername(actorUsername)
                        .message(() -> NotificationMessage.aboutEntity(
                                "started the proposal ",
                                ""))
                        .entityLabelFallback(FALLBACK_PROPOSAL_LABEL)
                        .targetRef(TargetRef.forEntity(
                                EntityType.PROPOSAL, proposalId))
                        .build()
        );
    }

}
