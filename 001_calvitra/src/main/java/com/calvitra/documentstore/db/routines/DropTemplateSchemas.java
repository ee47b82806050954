/*
 * Wraps a call to the database routine public.drop_template_schemas, which takes no parameters and
 * returns no value, so an instance needs no setup before execution.
 */
package com.calvitra.documentstore.db.routines;

import com.calvitra.documentstore.db.Public;

import org.jooq.impl.AbstractRoutine;

public class DropTemplateSchemas extends AbstractRoutine<Void> {

    private static final long serialVersionUID = 1L;

    /**
     * Create a new routine call instance
     */
    public DropTemplateSchemas() {
        super("drop_template_schemas", Public.PUBLIC);
    }
}
