/*
 * Base for workflow actions that need services or beans: each lookup reads the current XmlWorkflow
 * from XmlWorkflow.currentXmlWorkFlow at call time and delegates to it. These helpers work only
 * while a workflow has been set there.
 */
package com.melvitix.workflow.xmlscript.support;

import com.melvitix.pe.action.Executable;
import com.melvitix.pe.service.Service;
import com.melvitix.workflow.xmlscript.XmlWorkflow;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An abstract implementation for ibs action.
 * 
 * @see Executable
 */
public abstract class AbstractIbsAction implements Executable {

    /**
     * Logger named after the runtime subclass, because getClass() is evaluated per instance.
     */
    protected Log log = LogFactory.getLog(getClass());

    public Service getService(String serviceId) {
        final XmlWorkflow template = (XmlWorkflow) XmlWorkflow.currentXmlWorkFlow.get();
        return template.getService(serviceId);
    }
    
    public Object getBean(String beanId) {
        final XmlWorkflow template = (XmlWorkflow) XmlWorkflow.currentXmlWorkFlow.get();
        return template.getBean(beanId);
    }
    
    public Object getBean(String beanId, Class clazz)
    {
    	final XmlWorkflow template = (XmlWorkflow) XmlWorkflow.currentXmlWorkFlow.get();
    	return template.getBean(beanId, clazz);
    }


}
