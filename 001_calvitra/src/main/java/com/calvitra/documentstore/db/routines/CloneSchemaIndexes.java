package com.calvitra.documentstore.db.routines;

import com.calvitra.documentstore.db.Public;

import org.jooq.Parameter;
import org.jooq.impl.AbstractRoutine;
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;

/**
 * Call wrapper for clone_schema_indexes. It takes the same two schema names as CloneSchema and
 * returns nothing.
 */
public class CloneSchemaIndexes extends AbstractRoutine<Void> {

    private static final long serialVersionUID = 1L;

    /**
     * The parameter <code>public.clone_schema_indexes.source_schema</code>.
     */
    public static final Parameter<String> SOURCE_SCHEMA = Internal.createParameter("source_schema", SQLDataType.CLOB, false, false);

    /**
     * The parameter <code>public.clone_schema_indexes.dest_schema</code>.
     */
    public static final Parameter<String> DEST_SCHEMA = Internal.createParameter("dest_schema", SQLDataType.CLOB, false, false);

    /**
     * Create a new routine call instance
     */
    public CloneSchemaIndexes() {
        super("clone_schema_indexes", Public.PUBLIC);

        // The order of addition is the bind order. Swapping these two lines would pass the
        // destination as the source.
        addInParameter(SOURCE_SCHEMA);
        addInParameter(DEST_SCHEMA);
    }

    /**
     * Set the <code>source_schema</code> parameter IN value to the routine
     */
    public void setSourceSchema(String value) {
        setValue(SOURCE_SCHEMA, value);
    }

    /**
     * Set the <code>dest_schema</code> parameter IN value to the routine
     */
    public void setDestSchema(String value) {
        setValue(DEST_SCHEMA, value);
    }
}
