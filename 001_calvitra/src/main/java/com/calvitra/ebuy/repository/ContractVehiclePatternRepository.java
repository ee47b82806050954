/*
 * Stores contract number prefixes with one example contract each. It reads them back either as the
 * set of all prefixes or as the rows that already have a vehicle name. insert leaves the regex and
 * vehicle name null, so a new prefix is absent from findAllResolved until another write fills in
 * its vehicle name.
 */
package com.calvitra.ebuy.repository;

import com.calvitra.documentstore.db.tables.records.ContractVehiclePatternRecord;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.Tables.CONTRACT_VEHICLE_PATTERN;

@Repository
@AllArgsConstructor
public class ContractVehiclePatternRepository {
    private final DSLContext dslContext;
    /**
     * Written to both audit columns on every insert made through this repository.
     */
    private static final String SYSTEM = "System";

    public Set<String> findAllPrefixes() {
        // Collecting into a HashSet removes duplicate prefixes and drops any order from the query.
        return new HashSet<>(dslContext.select(CONTRACT_VEHICLE_PATTERN.PREFIX)
            .from(CONTRACT_VEHICLE_PATTERN)
            .fetchInto(String.class));
    }

    /**
     * Rows with a null vehicle name count as unresolved and are skipped.
     */
    public List<ContractVehiclePatternRecord> findAllResolved() {
        return dslContext.selectFrom(CONTRACT_VEHICLE_PATTERN)
            .where(CONTRACT_VEHICLE_PATTERN.VEHICLE_NAME.isNotNull())
            .fetchInto(ContractVehiclePatternRecord.class);
    }

    /**
     * ON CONFLICT on the prefix does nothing, so a prefix that is already stored keeps its
     * original example contract and vehicle name. Repeating the insert for the same prefix is
     * harmless.
     */
    public void insert(String prefix, String exampleContract) {
        dslContext.insertInto(CONTRACT_VEHICLE_PATTERN)
            .set(CONTRACT_VEHICLE_PATTERN.PREFIX, prefix)
            .set(CONTRACT_VEHICLE_PATTERN.GENERATED_REGEX, (String) null)
            .set(CONTRACT_VEHICLE_PATTERN.EXAMPLE_CONTRACT, exampleContract)
            .set(CONTRACT_VEHICLE_PATTERN.VEHICLE_NAME, (String) null)
            .set(CONTRACT_VEHICLE_PATTERN.CREATED_BY, SYSTEM)
            .set(CONTRACT_VEHICLE_PATTERN.UPDATED_BY, SYSTEM)
            .onConflict(CONTRACT_VEHICLE_PATTERN.PREFIX)
            .doNothing()
            .execute();
    }
}
