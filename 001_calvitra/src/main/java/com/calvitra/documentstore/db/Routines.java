/*
 * Static entry points for the public schema's database routines. Each call builds a fresh routine
 * object and sets its arguments. It then either executes the routine at once through a jOOQ
 * Configuration, returning the function's value or nothing for a procedure, or turns it into a
 * Field so the function runs inside a larger query. Overloads taking Field arguments let the
 * values come from columns or expressions of that query. pgp_armor_headers returns rows, so it
 * goes through the PgpArmorHeaders table reference instead of a routine object.
 */
package com.calvitra.documentstore.db;

import com.calvitra.documentstore.db.routines.CloneSchema;
import com.calvitra.documentstore.db.routines.CloneSchemaIndexes;
import com.calvitra.documentstore.db.routines.CloneWorkspaceFromCurrentTemplate;
import com.calvitra.documentstore.db.routines.CloneWorkspaceToTemplate;
import com.calvitra.documentstore.db.routines.CreateFolderSchema;
import com.calvitra.documentstore.db.routines.DeleteFolder;
import com.calvitra.documentstore.db.routines.DeleteWorkspace;
import com.calvitra.documentstore.db.routines.DropTemplateSchemas;
import com.calvitra.documentstore.db.routines.GenRandomUuid;
import com.calvitra.documentstore.db.routines.GetFolderDocumentSize;
import com.calvitra.documentstore.db.routines.Getgroupterms;
import com.calvitra.documentstore.db.routines.JsonbArrayToHash;
import com.calvitra.documentstore.db.routines.MoveDocDownOnePosition;
import com.calvitra.documentstore.db.routines.MoveDocPosition;
import com.calvitra.documentstore.db.routines.MoveDocUpOnePosition;
import com.calvitra.documentstore.db.routines.UpdateSchemaVersion;
import com.calvitra.documentstore.db.routines.UpdateTermsWithUuid;
import com.calvitra.documentstore.db.routines.XmlEscape;
import com.calvitra.documentstore.db.tables.PgpArmorHeaders;
import com.calvitra.documentstore.db.tables.records.PgpArmorHeadersRecord;

import java.util.UUID;

import org.jooq.Configuration;
import org.jooq.Field;
import org.jooq.JSONB;
import org.jooq.Result;
import org.jooq.XML;


/**
 * Convenience access to all stored procedures and functions in public.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class Routines {

    /**
     * Call <code>public.clone_schema</code>
     */
    public static void cloneSchema(
          Configuration configuration
        , String sourceSchema
        , String destSchema
    ) {
        // A new object on every call, because it holds this call's arguments; a shared one would
        // let concurrent callers overwrite each other's values.
        CloneSchema p = new CloneSchema();
        p.setSourceSchema(sourceSchema);
        p.setDestSchema(destSchema);

        // Runs at once on the configuration's connection; an SQL failure surfaces as jOOQ's
        // DataAccessException.
        p.execute(configuration);
    }

    /**
     * Call <code>public.clone_schema_indexes</code>
     */
    public static void cloneSchemaIndexes(
          Configuration configuration
        , String sourceSchema
        , String destSchema
    ) {
        // Same steps as cloneSchema, with the source set before the destination.
        CloneSchemaIndexes p = new CloneSchemaIndexes();
        p.setSourceSchema(sourceSchema);
        p.setDestSchema(destSchema);

        p.execute(configuration);
    }

    /**
     * Call <code>public.clone_workspace_from_current_template</code>
     */
    public static Integer cloneWorkspaceFromCurrentTemplate(
          Configuration configuration
        , String newWorkspaceName
    ) {
        CloneWorkspaceFromCurrentTemplate f = new CloneWorkspaceFromCurrentTemplate();
        f.setNewWorkspaceName(newWorkspaceName);

        // execute has to come before getReturnValue, which is only filled in by the call.
        f.execute(configuration);
        // The integer the function returned, or null when it returned SQL NULL.
        return f.getReturnValue();
    }

    /**
     * Get <code>public.clone_workspace_from_current_template</code> as a field.
     */
    public static Field<Integer> cloneWorkspaceFromCurrentTemplate(
          String newWorkspaceName
    ) {
        CloneWorkspaceFromCurrentTemplate f = new CloneWorkspaceFromCurrentTemplate();
        f.setNewWorkspaceName(newWorkspaceName);

        // Nothing runs here: the field only renders the function call into whatever query it is
        // placed in, with the name as a bind value.
        return f.asField();
    }

    /**
     * Get <code>public.clone_workspace_from_current_template</code> as a field.
     */
    public static Field<Integer> cloneWorkspaceFromCurrentTemplate(
          Field<String> newWorkspaceName
    ) {
        CloneWorkspaceFromCurrentTemplate f = new CloneWorkspaceFromCurrentTemplate();
        // The name can come from another column or expression of the enclosing query.
        f.setNewWorkspaceName(newWorkspaceName);

        return f.asField();
    }

    /**
     * Call <code>public.clone_workspace_to_template</code>
     */
    public static void cloneWorkspaceToTemplate(
          Configuration configuration
        , Integer workspaceidToClone
    ) {
        CloneWorkspaceToTemplate p = new CloneWorkspaceToTemplate();
        p.setWorkspaceidToClone(workspaceidToClone);

        // A procedure, so there is no return value to fetch.
        p.execute(configuration);
    }

    /**
     * Call <code>public.create_folder_schema</code>
     */
    public static void createFolderSchema(
          Configuration configuration
        , String newSchemaName
    ) {
        CreateFolderSchema p = new CreateFolderSchema();
        p.setNewSchemaName(newSchemaName);

        // The schema name is passed through unchanged.
        p.execute(configuration);
    }

    /**
     * Call <code>public.delete_folder</code>
     */
    public static void deleteFolder(
          Configuration configuration
        , Integer folderid
    ) {
        DeleteFolder p = new DeleteFolder();
        p.setFolderid(folderid);

        // Only the folder id is passed; the procedure decides what the deletion covers.
        p.execute(configuration);
    }

    /**
     * Call <code>public.delete_workspace</code>
     */
    public static void deleteWorkspace(
          Configuration configuration
        , Integer workspaceToDelete
    ) {
        DeleteWorkspace p = new DeleteWorkspace();
        p.setWorkspaceToDelete(workspaceToDelete);

        p.execute(configuration);
    }

    /**
     * Call <code>public.drop_template_schemas</code>
     */
    public static void dropTemplateSchemas(
          Configuration configuration
    ) {
        // Takes no arguments.
        DropTemplateSchemas p = new DropTemplateSchemas();

        p.execute(configuration);
    }

    /**
     * Call <code>public.gen_random_uuid</code>
     */
    public static UUID genRandomUuid(
          Configuration configuration
    ) {
        GenRandomUuid f = new GenRandomUuid();

        f.execute(configuration);
        // The UUID comes from the database, not from Java's UUID.randomUUID.
        return f.getReturnValue();
    }

    /**
     * Get <code>public.gen_random_uuid</code> as a field.
     */
    public static Field<UUID> genRandomUuid() {
        GenRandomUuid f = new GenRandomUuid();

        // As a field, the value is produced by the database when the enclosing statement runs.
        return f.asField();
    }

    /**
     * Call <code>public.get_folder_document_size</code>
     */
    public static Long getFolderDocumentSize(
          Configuration configuration
        , Integer workspace
        , Integer folderid
    ) {
        GetFolderDocumentSize f = new GetFolderDocumentSize();
        f.setWorkspace(workspace);
        f.setFolderid(folderid);

        f.execute(configuration);
        // Boxed Long, so a NULL result arrives as null and must be handled before unboxing.
        return f.getReturnValue();
    }

    /**
     * Get <code>public.get_folder_document_size</code> as a field.
     */
    public static Field<Long> getFolderDocumentSize(
          Integer workspace
        , Integer folderid
    ) {
        GetFolderDocumentSize f = new GetFolderDocumentSize();
        f.setWorkspace(workspace);
        f.setFolderid(folderid);

        // Both ids are bound as plain values.
        return f.asField();
    }

    /**
     * Get <code>public.get_folder_document_size</code> as a field.
     */
    public static Field<Long> getFolderDocumentSize(
          Field<Integer> workspace
        , Field<Integer> folderid
    ) {
        GetFolderDocumentSize f = new GetFolderDocumentSize();
        f.setWorkspace(workspace);
        f.setFolderid(folderid);

        // Both arguments can be columns, so the size can be computed per row of the enclosing
        // query.
        return f.asField();
    }

    /**
     * Call <code>public.getgroupterms</code>
     */
    public static XML[] getgroupterms(
          Configuration configuration
        , String groupName
        , String dictionaryXml
    ) {
        Getgroupterms f = new Getgroupterms();
        f.setGroupName(groupName);
        f.setDictionaryXml(dictionaryXml);

        f.execute(configuration);
        // The function's XML values as an array, or null when it returned NULL.
        return f.getReturnValue();
    }

    /**
     * Get <code>public.getgroupterms</code> as a field.
     */
    public static Field<XML[]> getgroupterms(
          String groupName
        , String dictionaryXml
    ) {
        Getgroupterms f = new Getgroupterms();
        f.setGroupName(groupName);
        f.setDictionaryXml(dictionaryXml);

        // Both arguments are bound as plain values.
        return f.asField();
    }

    /**
     * Get <code>public.getgroupterms</code> as a field.
     */
    public static Field<XML[]> getgroupterms(
          Field<String> groupName
        , Field<String> dictionaryXml
    ) {
        Getgroupterms f = new Getgroupterms();
        f.setGroupName(groupName);
        f.setDictionaryXml(dictionaryXml);

        // Group name and dictionary can come from columns of the enclosing query.
        return f.asField();
    }

    /**
     * Call <code>public.jsonb_array_to_hash</code>
     */
    public static String jsonbArrayToHash(
          Configuration configuration
        , JSONB[] arr
    ) {
        JsonbArrayToHash f = new JsonbArrayToHash();
        // The whole array goes in as a single array argument.
        f.setArr(arr);

        f.execute(configuration);
        return f.getReturnValue();
    }

    /**
     * Get <code>public.jsonb_array_to_hash</code> as a field.
     */
    public static Field<String> jsonbArrayToHash(
          JSONB[] arr
    ) {
        JsonbArrayToHash f = new JsonbArrayToHash();
        f.setArr(arr);

        // The array is bound as one value.
        return f.asField();
    }

    /**
     * Get <code>public.jsonb_array_to_hash</code> as a field.
     */
    public static Field<String> jsonbArrayToHash(
          Field<JSONB[]> arr
    ) {
        JsonbArrayToHash f = new JsonbArrayToHash();
        f.setArr(arr);

        // The array can come from a column of the enclosing query.
        return f.asField();
    }

    /**
     * Call <code>public.move_doc_down_one_position</code>
     */
    public static void moveDocDownOnePosition(
          Configuration configuration
        , Integer docid
        , Integer folderid
    ) {
        MoveDocDownOnePosition p = new MoveDocDownOnePosition();
        p.setDocid(docid);
        p.setFolderid(folderid);

        // Document id first, then folder id, matching the procedure's declared order.
        p.execute(configuration);
    }

    /**
     * Call <code>public.move_doc_position</code>
     */
    public static void moveDocPosition(
          Configuration configuration
        , Integer thisFolderId
        , Integer srcDocId
        , Integer destDocId
        , Boolean before
    ) {
        MoveDocPosition p = new MoveDocPosition();
        p.setThisFolderId(thisFolderId);
        p.setSrcDocId(srcDocId);
        p.setDestDocId(destDocId);
        // All four arguments are passed in the order the procedure declares them.
        p.setBefore(before);

        p.execute(configuration);
    }

    /**
     * Call <code>public.move_doc_up_one_position</code>
     */
    public static void moveDocUpOnePosition(
          Configuration configuration
        , Integer docid
        , Integer folderid
    ) {
        MoveDocUpOnePosition p = new MoveDocUpOnePosition();
        p.setDocid(docid);
        p.setFolderid(folderid);

        // Takes the same arguments as moveDocDownOnePosition: document id, then folder id.
        p.execute(configuration);
    }

    /**
     * Call <code>public.update_schema_version</code>
     */
    public static String updateSchemaVersion(
          Configuration configuration
        , String _From
        , String _To
    ) {
        UpdateSchemaVersion f = new UpdateSchemaVersion();
        // set_From and set_To follow the routine's parameter names _From and _To.
        f.set_From(_From);
        f.set_To(_To);

        f.execute(configuration);
        // The text the function returned, or null.
        return f.getReturnValue();
    }

    /**
     * Get <code>public.update_schema_version</code> as a field.
     */
    public static Field<String> updateSchemaVersion(
          String _From
        , String _To
    ) {
        UpdateSchemaVersion f = new UpdateSchemaVersion();
        f.set_From(_From);
        f.set_To(_To);

        // Both arguments are bound as plain values.
        return f.asField();
    }

    /**
     * Get <code>public.update_schema_version</code> as a field.
     */
    public static Field<String> updateSchemaVersion(
          Field<String> _From
        , Field<String> _To
    ) {
        UpdateSchemaVersion f = new UpdateSchemaVersion();
        f.set_From(_From);
        f.set_To(_To);

        // Both arguments can be expressions of the enclosing query.
        return f.asField();
    }

    /**
     * Call <code>public.update_terms_with_uuid</code>
     */
    public static void updateTermsWithUuid(
          Configuration configuration
    ) {
        UpdateTermsWithUuid p = new UpdateTermsWithUuid();

        // Takes no arguments.
        p.execute(configuration);
    }

    /**
     * Call <code>public.xml_escape</code>
     */
    public static String xmlEscape(
          Configuration configuration
        , String s
    ) {
        XmlEscape f = new XmlEscape();
        f.setS(s);

        f.execute(configuration);
        // Escaped by the database, so this costs a round trip for each call.
        return f.getReturnValue();
    }

    /**
     * Get <code>public.xml_escape</code> as a field.
     */
    public static Field<String> xmlEscape(
          String s
    ) {
        XmlEscape f = new XmlEscape();
        f.setS(s);

        // The escaping happens inside the enclosing query, with no separate round trip.
        return f.asField();
    }

    /**
     * Get <code>public.xml_escape</code> as a field.
     */
    public static Field<String> xmlEscape(
          Field<String> s
    ) {
        XmlEscape f = new XmlEscape();
        f.setS(s);

        // Lets a column be escaped as the query reads it.
        return f.asField();
    }

    /**
     * Call <code>public.pgp_armor_headers</code>.
     */
    public static Result<PgpArmorHeadersRecord> pgpArmorHeaders(
          Configuration configuration
        , String __1
    ) {
        // Selects every row the function returns for this argument and fetches them all into
        // memory; each record holds KEY and VALUE.
        return configuration.dsl().selectFrom(com.calvitra.documentstore.db.tables.PgpArmorHeaders.PGP_ARMOR_HEADERS.call(
              __1
        )).fetch();
    }

    /**
     * Get <code>public.pgp_armor_headers</code> as a table.
     */
    public static PgpArmorHeaders pgpArmorHeaders(
          String __1
    ) {
        // Only builds the table reference; select from it or join it to run the function.
        return com.calvitra.documentstore.db.tables.PgpArmorHeaders.PGP_ARMOR_HEADERS.call(
            __1
        );
    }

    /**
     * Get <code>public.pgp_armor_headers</code> as a table.
     */
    public static PgpArmorHeaders pgpArmorHeaders(
          Field<String> __1
    ) {
        // The argument can be a column, so the function can be joined against another table.
        return com.calvitra.documentstore.db.tables.PgpArmorHeaders.PGP_ARMOR_HEADERS.call(
            __1
        );
    }
}
