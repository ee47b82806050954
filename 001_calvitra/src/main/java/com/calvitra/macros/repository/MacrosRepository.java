/*
 * Reads and writes the MACROS table through jOOQ, keyed by workspace id, holding a workbook's
 * bytes and filename for each workspace. Every method catches any exception and rethrows it as a
 * SQLException carrying a fixed prefix and the cause's message. MacroService calls
 * checkForOldMacroFile first and then picks updateMacro or insertMacro, because insertMacro adds a
 * row whether or not the workspace already has one.
 */
package com.calvitra.macros.repository;

import com.calvitra.documentstore.db.tables.Macros;

import java.sql.SQLException;

import org.jooq.DSLContext;
import org.jooq.Record1;
import org.jooq.impl.DSL;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class MacrosRepository {

    private final DSLContext dslContext;

    @Autowired
    public MacrosRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * Adds a row without checking for an existing one; storeMacro calls it after
     * checkForOldMacroFile has returned false.
     */
    public void insertMacro(byte[] content, String filename, int workspaceId) throws SQLException {
        try {
            dslContext.insertInto(Macros.MACROS, Macros.MACROS.CONTENT, Macros.MACROS.FILENAME, Macros.MACROS.WORKSPACE_ID)
                .values(content, filename, workspaceId)
                .execute();
        } catch (Exception e) {
            throw new SQLException("Error inserting macro" + e.getMessage());
        }
    }

    /**
     * Overwrites content and filename on every row for the workspace; with no matching row jOOQ
     * affects zero rows and raises nothing.
     */
    public void updateMacro(byte[] content, String filename, int workspaceId) throws SQLException {
        try {
            dslContext.update(Macros.MACROS)
                .set(Macros.MACROS.CONTENT, content)
                .set(Macros.MACROS.FILENAME, filename)
                .where(Macros.MACROS.WORKSPACE_ID.eq(workspaceId))
                .execute();
        } catch (Exception e) {
            throw new SQLException("Error updating macro" + e.getMessage());
        }
    }

    /**
     * Removes all rows for the workspace; a workspace with no row is not an error.
     */
    public void deleteMacro(int workspaceId) throws SQLException {
        try {
            dslContext.deleteFrom(Macros.MACROS)
                .where(Macros.MACROS.WORKSPACE_ID.eq(workspaceId))
                .execute();
        } catch (Exception e) {
            throw new SQLException("Error deleting macro" + e.getMessage());
        }
    }

    public boolean checkForOldMacroFile(int workspaceId) throws SQLException {
        try {
            // An EXISTS query is true for one or more matching rows and does not fetch the content
            // column.
            return dslContext.fetchExists(DSL
                .selectFrom(Macros.MACROS)
                .where(Macros.MACROS.WORKSPACE_ID.eq(workspaceId)));
        } catch (Exception e) {
            throw new SQLException("Error checking if macro in workspace" + e.getMessage());
        }
    }

    public byte[] getContent(int workspaceId) throws SQLException {
        try {
            // fetchOne returns null when no row matches, so the chained into call then throws and
            // the catch turns it into a SQLException; jOOQ's fetchOne also throws when more than
            // one row matches.
            Record1<byte[]> content = dslContext
                    .select(Macros.MACROS.CONTENT)
                    .from(Macros.MACROS)
                    .where(Macros.MACROS.WORKSPACE_ID.eq(workspaceId))
                    .fetchOne()
                    .into(Macros.MACROS.CONTENT);
            return content.value1();
        } catch (Exception e) {
            throw new SQLException("Error when getting content from macros" + e.getMessage());
        }
    }

    public String getFilename(int workspaceId) throws SQLException {
        try {
            // Same single-row lookup as getContent, converted to String, so a missing row likewise
            // ends in a SQLException.
            return dslContext
                    .select(Macros.MACROS.FILENAME)
                    .from(Macros.MACROS)
                    .where(Macros.MACROS.WORKSPACE_ID.eq(workspaceId))
                    .fetchOne()
                    .into(String.class);
        } catch (Exception e) {
            throw new SQLException("Error when getting filename from macros" + e.getMessage());
        }
    }
}
