/*
 * Reads and writes the inbound email settings table through jOOQ, treating the row with the lowest
 * ID as the active configuration. findFirst supplies that row. upsert either updates a row by its
 * ID or inserts a new one, so a caller that saves back the row from findFirst keeps updating the
 * same record.
 */
package com.calvitra.inboundemail.repository;

import static com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS;

import com.calvitra.documentstore.db.tables.daos.InboundEmailSettingsDao;
import com.calvitra.documentstore.db.tables.pojos.InboundEmailSettings;

import java.util.Optional;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
@AllArgsConstructor
public class InboundEmailSettingsRepository {

    private final DSLContext dslContext;

  
    /**
     * Ordering by ID and limiting to one picks the lowest-ID row even if several exist. An empty
     * table yields an empty Optional.
     */
    public Optional<InboundEmailSettings> findFirst() {
        return dslContext.select(INBOUND_EMAIL_SETTINGS.asterisk())
                .from(INBOUND_EMAIL_SETTINGS)
                .orderBy(INBOUND_EMAIL_SETTINGS.ID.asc())
                .limit(1)
                .fetchOptionalInto(InboundEmailSettings.class);
    }

    /**
     * Updates an existing row by primary key when {@code id} is set, otherwise inserts.
     */
    public void upsert(InboundEmailSettings settings) {
        // A non-null ID routes to the generated DAO, which updates the row with that primary key
        // from the pojo.
        if (settings.getId() != null) {
            // The DAO is built from the context's configuration, so it uses the same database
            // setup as the queries in this class.
            InboundEmailSettingsDao dao = new InboundEmailSettingsDao(dslContext.configuration());
            dao.update(settings);
        } else {
            // The insert lists its columns explicitly and leaves the ID unset. A null
            // certificate-auth flag is stored as false, while the update path stores the pojo's
            // value as it is.
            dslContext.insertInto(INBOUND_EMAIL_SETTINGS)
                    .set(INBOUND_EMAIL_SETTINGS.ENABLED, settings.getEnabled())
                    .set(INBOUND_EMAIL_SETTINGS.PROTOCOL, settings.getProtocol())
                    .set(INBOUND_EMAIL_SETTINGS.SERVER_NAME, settings.getServerName())
                    .set(INBOUND_EMAIL_SETTINGS.MAILBOX_USERNAME, settings.getMailboxUsername())
                    .set(INBOUND_EMAIL_SETTINGS.PASSWORD, settings.getPassword())
                    .set(INBOUND_EMAIL_SETTINGS.PORT, settings.getPort())
                    .set(INBOUND_EMAIL_SETTINGS.ACCEPT_UNREGISTERED, settings.getAcceptUnregistered())
                    .set(INBOUND_EMAIL_SETTINGS.SHAREPOINT_URL, settings.getSharepointUrl())
                    .set(INBOUND_EMAIL_SETTINGS.GRAPH_URL, settings.getGraphUrl())
                    .set(INBOUND_EMAIL_SETTINGS.GRAPH_TENANT, settings.getGraphTenant())
                    .set(INBOUND_EMAIL_SETTINGS.GRAPH_CLIENT_ID, settings.getGraphClientId())
                    .set(INBOUND_EMAIL_SETTINGS.GRAPH_CERTIFICATE_AUTH, Boolean.TRUE.equals(settings.getGraphCertificateAuth()))
                    .set(INBOUND_EMAIL_SETTINGS.GRAPH_PFX_PASSWORD, settings.getGraphPfxPassword())
                    .set(INBOUND_EMAIL_SETTINGS.GRAPH_PFX_CERT, settings.getGraphPfxCert())
                    .execute();
        }
    }
}
