/*
 * Stores one SharePoint site policy per scope key, along with its list of allowed sites, in two
 * tables through jOOQ. Reads either join both tables at once or fetch the sites alone, sorted by
 * site name and then site id. For changes, insertPolicyIfAbsent makes sure a policy row exists.
 * lockPolicy then holds that row with SELECT ... FOR UPDATE for the surrounding transaction, and
 * updatePolicy writes the new flags and revision. Site lists change by deleting rows and
 * batch-inserting new ones.
 */
package com.calvitra.collection.repository;

import static com.calvitra.documentstore.db.tables.SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES;
import static com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES;

import com.calvitra.collection.domain.SharepointPolicyScope;
import com.calvitra.documentstore.db.tables.records.SharepointAllowedSitesRecord;
import com.calvitra.documentstore.db.tables.records.SharepointSitePoliciesRecord;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.Result;
import org.springframework.stereotype.Repository;

@Repository
@AllArgsConstructor
public class SharepointSitePolicyRepository {

    /**
     * Injected through the Lombok constructor; it is the only state this repository holds.
     */
    private final DSLContext dslContext;

    public Optional<PolicyWithSites> findPolicyWithSites(String scopeKey) {
        // The left join gives one row per allowed site, or a single row with null site columns
        // when the policy has none. No rows at all means no policy exists for this key.
        Result<org.jooq.Record> rows = dslContext.select()
                .from(SHAREPOINT_SITE_POLICIES)
                .leftJoin(SHAREPOINT_ALLOWED_SITES)
                .on(SHAREPOINT_ALLOWED_SITES.SCOPE_KEY.eq(SHAREPOINT_SITE_POLICIES.SCOPE_KEY))
                .where(SHAREPOINT_SITE_POLICIES.SCOPE_KEY.eq(scopeKey))
                .orderBy(SHAREPOINT_ALLOWED_SITES.SITE_NAME.asc(), SHAREPOINT_ALLOWED_SITES.SITE_ID.asc())
                .fetch();
        if (rows.isEmpty()) {
            return Optional.empty();
        }
        // Every row repeats the policy columns, so the first row is enough to build the policy.
        com.calvitra.documentstore.db.tables.pojos.SharepointSitePolicies policy = rows.get(0).into(SHAREPOINT_SITE_POLICIES).into(com.calvitra.documentstore.db.tables.pojos.SharepointSitePolicies.class);
        // Drops the null-site placeholder row, so a policy without sites gets an empty list.
        List<com.calvitra.documentstore.db.tables.pojos.SharepointAllowedSites> sites = rows.stream()
                .filter(row -> row.get(SHAREPOINT_ALLOWED_SITES.SITE_ID) != null)
                .map(row -> row.into(SHAREPOINT_ALLOWED_SITES).into(com.calvitra.documentstore.db.tables.pojos.SharepointAllowedSites.class))
                .toList();
        return Optional.of(new PolicyWithSites(policy, sites));
    }

    public void insertPolicyIfAbsent(SharepointPolicyScope scope, String username, LocalDateTime now) {
        // A new policy starts unrestricted with revision 0, and the same user and time are
        // recorded as creator and updater. If the scope key already exists, ON CONFLICT DO NOTHING
        // leaves that row untouched, so repeated calls change nothing.
        dslContext.insertInto(SHAREPOINT_SITE_POLICIES)
                .set(SHAREPOINT_SITE_POLICIES.SCOPE_KEY, scope.scopeKey())
                .set(SHAREPOINT_SITE_POLICIES.WORKSPACE_ID, scope.workspaceId())
                .set(SHAREPOINT_SITE_POLICIES.RESTRICTED, false)
                .set(SHAREPOINT_SITE_POLICIES.REQUIRES_RESELECTION, false)
                .set(SHAREPOINT_SITE_POLICIES.REVISION, 0L)
                .set(SHAREPOINT_SITE_POLICIES.CREATED_AT, now)
                .set(SHAREPOINT_SITE_POLICIES.CREATED_BY, username)
                .set(SHAREPOINT_SITE_POLICIES.UPDATED_AT, now)
                .set(SHAREPOINT_SITE_POLICIES.UPDATED_BY, username)
                .onConflict(SHAREPOINT_SITE_POLICIES.SCOPE_KEY)
                .doNothing()
                .execute();
    }

    public com.calvitra.documentstore.db.tables.pojos.SharepointSitePolicies lockPolicy(String scopeKey) {
        // FOR UPDATE holds the row lock until the transaction ends, and other lockers of the same
        // key wait until then. Returns null when no policy exists.
        SharepointSitePoliciesRecord locked = dslContext.selectFrom(SHAREPOINT_SITE_POLICIES)
                .where(SHAREPOINT_SITE_POLICIES.SCOPE_KEY.eq(scopeKey))
                .forUpdate()
                .fetchOne();
        return locked == null ? null : locked.into(com.calvitra.documentstore.db.tables.pojos.SharepointSitePolicies.class);
    }

    public void updatePolicy(com.calvitra.documentstore.db.tables.pojos.SharepointSitePolicies policy) {
        // Writes the caller's values as given, including a revision the caller has already worked
        // out. The scope key and the creation fields are not touched.
        dslContext.update(SHAREPOINT_SITE_POLICIES)
                .set(SHAREPOINT_SITE_POLICIES.RESTRICTED, policy.getRestricted())
                .set(SHAREPOINT_SITE_POLICIES.REQUIRES_RESELECTION, policy.getRequiresReselection())
                .set(SHAREPOINT_SITE_POLICIES.REVISION, policy.getRevision())
                .set(SHAREPOINT_SITE_POLICIES.UPDATED_AT, policy.getUpdatedAt())
                .set(SHAREPOINT_SITE_POLICIES.UPDATED_BY, policy.getUpdatedBy())
                .where(SHAREPOINT_SITE_POLICIES.SCOPE_KEY.eq(policy.getScopeKey()))
                .execute();
    }

    public List<com.calvitra.documentstore.db.tables.pojos.SharepointAllowedSites> findSites(String scopeKey) {
        // Uses the same ordering as findPolicyWithSites, so both return sites in the same order.
        return dslContext.selectFrom(SHAREPOINT_ALLOWED_SITES)
                .where(SHAREPOINT_ALLOWED_SITES.SCOPE_KEY.eq(scopeKey))
                .orderBy(SHAREPOINT_ALLOWED_SITES.SITE_NAME.asc(), SHAREPOINT_ALLOWED_SITES.SITE_ID.asc())
                .fetchInto(com.calvitra.documentstore.db.tables.pojos.SharepointAllowedSites.class);
    }

    public int deleteAllSites(String scopeKey) {
        return dslContext.deleteFrom(SHAREPOINT_ALLOWED_SITES)
                .where(SHAREPOINT_ALLOWED_SITES.SCOPE_KEY.eq(scopeKey))
                .execute();
    }

    public int deleteSites(String scopeKey, Collection<String> siteIds) {
        // An empty id set returns 0 without a query. The scope key condition leaves matching site
        // ids under other scopes in place.
        if (siteIds.isEmpty()) {
            return 0;
        }
        return dslContext.deleteFrom(SHAREPOINT_ALLOWED_SITES)
                .where(SHAREPOINT_ALLOWED_SITES.SCOPE_KEY.eq(scopeKey)
                        .and(SHAREPOINT_ALLOWED_SITES.SITE_ID.in(siteIds)))
                .execute();
    }

    public void insertSites(Collection<com.calvitra.documentstore.db.tables.pojos.SharepointAllowedSites> sites) {
        if (sites.isEmpty()) {
            return;
        }
        // Each pojo is copied into a record attached to this context by matching property names,
        // and the batch insert then runs on those records.
        List<SharepointAllowedSitesRecord> records = sites.stream()
                .map(site -> {
                    SharepointAllowedSitesRecord record = dslContext.newRecord(SHAREPOINT_ALLOWED_SITES);
                    record.from(site);
                    return record;
                })
                .toList();
        dslContext.batchInsert(records).execute();
    }

    /**
     * Pairs a policy with its allowed sites; as built by findPolicyWithSites, sites is empty
     * rather than null when there are none.
     */
    public record PolicyWithSites(
            com.calvitra.documentstore.db.tables.pojos.SharepointSitePolicies policy,
            List<com.calvitra.documentstore.db.tables.pojos.SharepointAllowedSites> sites) {
    }
}
