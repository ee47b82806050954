/*
 * Wraps a call to the database routine public.clone_workspace_to_template, which takes one integer
 * IN parameter and returns no value; a caller sets that parameter on an instance before executing
 * it.
 */
package com.calvitra.documentstore.db.routines;

import com.calvitra.documentstore.db.Public;

import org.jooq.Parameter;
import org.jooq.impl.AbstractRoutine;
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;

public class CloneWorkspaceToTemplate extends AbstractRoutine<Void> {

    private static final long serialVersionUID = 1L;

    /**
     * The parameter <code>public.clone_workspace_to_template.workspaceid_to_clone</code>.
     */
    public static final Parameter<Integer> WORKSPACEID_TO_CLONE = Internal.createParameter("workspaceid_to_clone", SQLDataType.INTEGER, false, false);

    /**
     * Create a new routine call instance
     */
    public CloneWorkspaceToTemplate() {
        super("clone_workspace_to_template", Public.PUBLIC);

        addInParameter(WORKSPACEID_TO_CLONE);
    }

    /**
     * Set the <code>workspaceid_to_clone</code> parameter IN value to the routine
     */
    public void setWorkspaceidToClone(Integer value) {
        // Holds the value on this instance; it is bound as the routine's only IN argument when the
        // call runs.
        setValue(WORKSPACEID_TO_CLONE, value);
    }
}
