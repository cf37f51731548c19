/*
 * Executes another template of the current workflow against the caller's context, looking it up by
 * name through XmlWorkflow.getTemplate.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.template.Template;

public class CallTemplate implements com.melvitix.pe.action.Executable {

    private String name;

    public void execute(Context context) throws PeException {
        Template tmpl = getTemplate(context);
        tmpl.execute(context);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The lookup is repeated on every execution; this element caches nothing.
     */
    private Template getTemplate(Context context) throws PeException {
        XmlWorkflow template = (XmlWorkflow) XmlWorkflow.currentXmlWorkFlow.get();
        return template.getTemplate(name);
    }

}
