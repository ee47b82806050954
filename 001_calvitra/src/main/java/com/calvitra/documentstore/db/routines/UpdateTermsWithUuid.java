/*
 * Wraps a call to the database routine public.update_terms_with_uuid, which takes no parameters
 * and declares no return type, so executing it yields no value.
 */
package com.calvitra.documentstore.db.routines;

import com.calvitra.documentstore.db.Public;

import org.jooq.impl.AbstractRoutine;

public class UpdateTermsWithUuid extends AbstractRoutine<Void> {

    private static final long serialVersionUID = 1L;

    /**
     * Create a new routine call instance
     */
    public UpdateTermsWithUuid() {
        super("update_terms_with_uuid", Public.PUBLIC);
    }
}
