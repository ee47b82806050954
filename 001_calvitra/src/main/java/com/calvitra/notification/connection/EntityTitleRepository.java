/*
 * Returns an entity's display title by choosing the title, id and workspace columns of the
 * matching table and running one shared query. A missing row and a null or blank title all come
 * back as empty. Query exceptions are not caught here.
 */
package com.calvitra.notification.connection;

import static com.calvitra.documentstore.db.Tables.CONTRACT;
import static com.calvitra.documentstore.db.Tables.MISC_ANALYSIS;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.PROPOSAL;

import com.calvitra.entityassignment.EntityType;

import java.util.Optional;

import org.jooq.DSLContext;
import org.jooq.Record1;
import org.jooq.TableField;
import org.springframework.stereotype.Repository;

@Repository
public class EntityTitleRepository {

    private final DSLContext dslContext;

    public EntityTitleRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    public Optional<String> findTitle(int workspaceId, EntityType entityType, int entityId) {
        return switch (entityType) {
            case OPPORTUNITY -> fetchTitle(OPPORTUNITY.TITLE, OPPORTUNITY.ID, OPPORTUNITY.WORKSPACE_ID, workspaceId, entityId);
            case PROPOSAL -> fetchTitle(PROPOSAL.TITLE, PROPOSAL.ID, PROPOSAL.WORKSPACE_ID, workspaceId, entityId);
            // Contracts and misc analyses keep their title in NAME rather than TITLE.
            case CONTRACT -> fetchTitle(CONTRACT.NAME, CONTRACT.ID, CONTRACT.WORKSPACE_ID, workspaceId, entityId);
            case MISC_ANALYSIS -> fetchTitle(MISC_ANALYSIS.NAME, MISC_ANALYSIS.ID, MISC_ANALYSIS.WORKSPACE_ID, workspaceId, entityId);
        };
    }

    private Optional<String> fetchTitle(TableField<?, String> titleField,
                                        TableField<?, Integer> idField,
                                        TableField<?, Integer> workspaceField,
                                        int workspaceId,
                                        int entityId) {
        // The table is taken from idField, so the three fields passed in must belong to the same
        // table for the query to be valid.
        Record1<String> row = dslContext.select(titleField)
              .from(idField.getTable())
              .where(idField.eq(entityId))
              .and(workspaceField.eq(workspaceId))
              .fetchOne();
        // e.g. a row whose title is "   " returns empty, just as a missing row does.
        if (row == null || row.value1() == null || row.value1().isBlank()) return Optional.empty();
        return Optional.of(row.value1());
    }

}
