package com.calvitra.documentstore.db.routines;

import com.calvitra.documentstore.db.Public;

import org.jooq.Parameter;
import org.jooq.impl.AbstractRoutine;
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;

/**
 * Call wrapper for the database function clone_schema, which returns nothing. Set both schema
 * names, then run it with execute.
 */
public class CloneSchema extends AbstractRoutine<Void> {

    private static final long serialVersionUID = 1L;

    /**
     * The parameter <code>public.clone_schema.source_schema</code>.
     */
    public static final Parameter<String> SOURCE_SCHEMA = Internal.createParameter("source_schema", SQLDataType.CLOB, false, false);

    /**
     * The parameter <code>public.clone_schema.dest_schema</code>.
     */
    public static final Parameter<String> DEST_SCHEMA = Internal.createParameter("dest_schema", SQLDataType.CLOB, false, false);

    /**
     * Create a new routine call instance
     */
    public CloneSchema() {
        super("clone_schema", Public.PUBLIC);

        // Parameters bind in the order added, so the source must stay before the destination to
        // match the function signature.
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
