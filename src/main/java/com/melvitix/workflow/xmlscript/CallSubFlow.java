/*
 * Runs a sub-flow against the caller's context. On every call the flow is loaded from a classpath
 * resource named by name and parsed with the current workflow's parser.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.core.PeRuntimeException;

import java.io.InputStream;

public class CallSubFlow implements com.melvitix.pe.action.Executable {

    private String name;

    public void execute(Context context) throws PeException {
        com.melvitix.pe.action.Executable action = getSubFlow(context);
        action.execute(context);
    }

    public void setName(String name) {
        this.name = name;
    }

    private com.melvitix.pe.action.Executable getSubFlow(Context context)
        throws PeException {
        XmlWorkflow template = (XmlWorkflow) XmlWorkflow.currentXmlWorkFlow.get();
        // Class.getResourceAsStream resolves a name without a leading slash relative to this
        // class's package. A resource that cannot be found raises a runtime exception instead of
        // returning null.
        InputStream inputStream = this.getClass().getResourceAsStream(name);
        if (inputStream == null) {
            throw new PeRuntimeException("invalid_flow_name_" + name);
        }
        return (com.melvitix.pe.action.Executable) template.getParser().parse(inputStream, null);
    }

}
