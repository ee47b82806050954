/*
 * Wraps a call to the parameterless database function public.gen_random_uuid, whose single result
 * is mapped to java.util.UUID.
 */
package com.calvitra.documentstore.db.routines;

import com.calvitra.documentstore.db.Public;

import java.util.UUID;

import org.jooq.Parameter;
import org.jooq.impl.AbstractRoutine;
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;

public class GenRandomUuid extends AbstractRoutine<UUID> {

    private static final long serialVersionUID = 1L;

    /**
     * The parameter <code>public.gen_random_uuid.RETURN_VALUE</code>.
     */
    public static final Parameter<UUID> RETURN_VALUE = Internal.createParameter("RETURN_VALUE", SQLDataType.UUID, false, false);

    /**
     * Create a new routine call instance
     */
    public GenRandomUuid() {
        // The third argument declares the result type, and registering RETURN_VALUE below lets the
        // function's result be read back as a UUID.
        super("gen_random_uuid", Public.PUBLIC, SQLDataType.UUID);

        setReturnParameter(RETURN_VALUE);
    }
}
