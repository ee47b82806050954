package com.calvitra.documentstore.db.routines;

import com.calvitra.documentstore.db.Public;

import org.jooq.Parameter;
import org.jooq.impl.AbstractRoutine;
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;

/**
 * Wrapper for create_folder_schema. It takes the new schema name as text and returns nothing, so
 * it can only be run with execute.
 */
public class CreateFolderSchema extends AbstractRoutine<Void> {

    private static final long serialVersionUID = 1L;

    /**
     * The parameter <code>public.create_folder_schema.new_schema_name</code>.
     */
    public static final Parameter<String> NEW_SCHEMA_NAME = Internal.createParameter("new_schema_name", SQLDataType.CLOB, false, false);

    /**
     * Create a new routine call instance
     */
    public CreateFolderSchema() {
        super("create_folder_schema", Public.PUBLIC);

        addInParameter(NEW_SCHEMA_NAME);
    }

    /**
     * Set the <code>new_schema_name</code> parameter IN value to the routine
     */
    public void setNewSchemaName(String value) {
        setValue(NEW_SCHEMA_NAME, value);
    }
}
