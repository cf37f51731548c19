/*
 * Diagnostic step that prints its configured name to standard error, followed by the context's
 * current variable if there is one.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.action.Action;
import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;

import java.util.Map;

public class TestAction implements Action, com.melvitix.pe.action.Executable {
    private String name;

    /* (non-Javadoc)
     * @see com.melvitix.pe.action.Executable#execute(com.melvitix.pe.core.Context)
     */
    @Override
    public void execute(Context context) throws PeException {
        System.err.println("My name is: " + name);
        Object o = context.getVariable();
        // When the variable is null, only the name line is printed.
        if (o == null)
            return;
        // A Map.Entry prints as separate key and value lines; any other object prints through its
        // toString.
        if (o instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) o;
            System.err.println("key:" + entry.getKey());
            System.err.println("value:" + entry.getValue());
        } else {
            System.err.println("variable:" + o);
        }
    }

    /**
     * @param name
     *            The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

}
