package com.calvitra.documentstore.db.routines;

import com.calvitra.documentstore.db.Public;

import org.jooq.Field;
import org.jooq.Parameter;
import org.jooq.impl.AbstractRoutine;
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;

/**
 * Wrapper for clone_workspace_from_current_template, which returns an integer. It can run through
 * execute or be embedded in a query as a field.
 */
public class CloneWorkspaceFromCurrentTemplate extends AbstractRoutine<Integer> {

    private static final long serialVersionUID = 1L;

    /**
     * The parameter <code>public.clone_workspace_from_current_template.RETURN_VALUE</code>.
     */
    public static final Parameter<Integer> RETURN_VALUE = Internal.createParameter("RETURN_VALUE", SQLDataType.INTEGER, false, false);

    /**
     * The parameter <code>public.clone_workspace_from_current_template.new_workspace_name</code>.
     */
    public static final Parameter<String> NEW_WORKSPACE_NAME = Internal.createParameter("new_workspace_name", SQLDataType.CLOB, false, false);

    /**
     * Create a new routine call instance
     */
    public CloneWorkspaceFromCurrentTemplate() {
        super("clone_workspace_from_current_template", Public.PUBLIC, SQLDataType.INTEGER);

        // The return parameter is registered apart from the inputs. new_workspace_name is the only
        // input.
        setReturnParameter(RETURN_VALUE);
        addInParameter(NEW_WORKSPACE_NAME);
    }

    /**
     * Set the <code>new_workspace_name</code> parameter IN value to the routine
     */
    public void setNewWorkspaceName(String value) {
        setValue(NEW_WORKSPACE_NAME, value);
    }

    /**
     * Set the <code>new_workspace_name</code> parameter to the function to be used with a {@link org.jooq.Select} statement
     */
    public void setNewWorkspaceName(Field<String> field) {
        // Lets the name come from a SQL expression instead of a bound value when the call sits
        // inside a select.
        setField(NEW_WORKSPACE_NAME, field);
    }
}
