package com.calvitra.documentstore.db.routines;

import com.calvitra.documentstore.db.Public;

import org.jooq.Parameter;
import org.jooq.impl.AbstractRoutine;
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;

/**
 * Wrapper for delete_workspace. Its single input is the integer id of the workspace to delete, and
 * it returns no value.
 */
public class DeleteWorkspace extends AbstractRoutine<Void> {

    private static final long serialVersionUID = 1L;

    /**
     * The parameter <code>public.delete_workspace.workspace_to_delete</code>.
     */
    public static final Parameter<Integer> WORKSPACE_TO_DELETE = Internal.createParameter("workspace_to_delete", SQLDataType.INTEGER, false, false);

    /**
     * Create a new routine call instance
     */
    public DeleteWorkspace() {
        super("delete_workspace", Public.PUBLIC);

        addInParameter(WORKSPACE_TO_DELETE);
    }

    /**
     * Set the <code>workspace_to_delete</code> parameter IN value to the routine
     */
    public void setWorkspaceToDelete(Integer value) {
        setValue(WORKSPACE_TO_DELETE, value);
    }
}
