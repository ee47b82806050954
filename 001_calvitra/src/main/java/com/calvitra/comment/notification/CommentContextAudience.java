package com.calvitra.comment.notification;

import com.calvitra.comment.domain.CommentContainer;
import com.calvitra.comment.enums.CommentSurface;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.entityassignment.repository.OutlineSectionAssigneeRepository;
import com.calvitra.notification.connection.ConnectedUserResolver;

import java.util.LinkedHashSet;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Resolves who is *involved* in the context being commented on — used for
 * {@code COMMENT_MENTION}-type context-audience (“{@code V} commented on …”)
 * notifications. Who this is depends on the surface:
 *
 * <ul>
 *   <li>{@link CommentSurface#OUTLINE_SECTION} — the people *assigned to the section*
 *       itself ({@link OutlineSectionAssigneeRepository}).</li>
 *   <li>Every other surface — the owning entity's connected users via
 *       {@link ConnectedUserResolver}.</li>
 * </ul>
 *
 * <p>{@link CommentMentionNotifier} drops the comment author and any mentioned users
 * from the result, so a user already reached by a direct mention never gets both.
 * Resolution is best-effort: failures yield an empty audience.
 */
@Slf4j
@Component
@AllArgsConstructor
public class CommentContextAudience {

    private final ConnectedUserResolver connectedUserResolver;
    private final OutlineSectionAssigneeRepository outlineSectionAssigneeRepository;

    /**
     * @return the context-audience user ids for the comment's container; never {@code null},
     *         empty when nobody is involved or resolution fails.
     */
    public Set<Integer> resolve(CommentContainer container, EntityType entityType, int entityId) {
        // Any failure, from the repository or the resolver, is logged and becomes an empty
        // audience, so a lookup problem never reaches the comment add.
        try {
            if (container.surface() == CommentSurface.OUTLINE_SECTION) {
                // The people the section itself is assigned to — not the document broadly.
                // A section with no assignees has no context audience; this is not an error.
                return outlineSectionAssignees(container);
            }
            // Other surfaces use the entity type and id passed by the caller, not the container's
            // own id.
            return connectedUserResolver.resolve(container.workspaceId(), entityType, entityId);
        } catch (Exception e) {
            log.warn("Failed to resolve the context audience for surface={}, containerId={}",
                container.surface(), container.containerId(), e);
            // The empty set is immutable; callers that edit the result must copy it first.
            return Set.of();
        }
    }

    /** User ids directly assigned to the section. */
    private Set<Integer> outlineSectionAssignees(CommentContainer container) {
        // The container id is passed as the section's item id; the set drops duplicate assignees
        // and keeps the repository's order.
        return new LinkedHashSet<>(outlineSectionAssigneeRepository.listAssigneesForItem(
            container.workspaceId(), container.containerId()));
    }
}
