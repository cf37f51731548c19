/*
 * Spring bean that, during initialization, parses XML workflow scripts into Executable trees and
 * later runs them. afterPropertiesSet must run before execute, submit or prepare, because it
 * builds an optional pre-flow and the required main flow. Each flow comes from inline script text
 * if given, else from a classpath resource named by the flow name. execute and submit both run the
 * main flow, and prepare runs the pre-flow if one exists. During each run this object is recorded
 * in a thread-local, and the previous value is restored afterwards, so nested workflows unwind
 * correctly.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.core.PeRuntimeException;
import com.melvitix.pe.template.AbstractApplicationObjectTemplate;
import com.melvitix.pe.template.Template;
import com.melvitix.pe.transform.Parser;
import com.melvitix.pe.transform.stream.xml.XmlStreamParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.AbstractResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;

public class XmlWorkflow extends AbstractApplicationObjectTemplate implements InitializingBean,
        com.melvitix.pe.action.Submitable, com.melvitix.pe.action.Preparable{
    /**
     * The static initializer runs before any instance is created, so defaultParser is already
     * built when this field is assigned.
     */
    private Parser parser = defaultParser;
    private static XmlStreamParser defaultParser;
    static {
         // Loader that drops any prefix up to the first colon and loads the rest through
         // XmlWorkflow's class.
         ResourceLoader resourceLoader=new ResourceLoader(){
            /* (non-Javadoc)
             * @see org.springframework.core.io.ResourceLoader#getClassLoader()
             */
            public ClassLoader getClassLoader() {
                return XmlWorkflow.class.getClassLoader();
            }

            /* (non-Javadoc)
             * @see org.springframework.core.io.ResourceLoader#getResource(java.lang.String)
             */
            public Resource getResource(final String location) {
                return new AbstractResource(){

                    /* (non-Javadoc)
                     * @see org.springframework.core.io.AbstractResource#getInputStream()
                     */
                    public InputStream getInputStream() throws IOException {
                        String loc=location;
                        int index=location.indexOf(':');
                        // index > 0 means a leading colon is not treated as a prefix; for example,
                        // classpath:/a.xml gives index 9 and loc /a.xml.
                        if (index>0){
                            loc=location.substring(index+1);
                        }
                        // Class.getResource resolves names without a leading slash relative to
                        // this class's package, and it returns null when nothing is found.
                        return XmlWorkflow.class.getResource(loc).openStream();
                    }

                    /* (non-Javadoc)
                     * @see org.springframework.core.io.AbstractResource#getDescription()
                     */
                    public String getDescription() {

                        return null;
                    }
                    
                };
            }
            
        };
        defaultParser=new XmlStreamParser();
        defaultParser.setResourceLoader(resourceLoader);
        defaultParser.setUsingRLCL(true);
        defaultParser.setTagClassMapping("/workflow/xmltagmapping.properties");
        defaultParser.setTagAliasMapping("/workflow/xmlaliasmapping.properties");
        try {
            // A failure here is rethrown unchecked, so loading the XmlWorkflow class itself fails
            // with ExceptionInInitializerError.
            defaultParser.afterPropertiesSet();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    private String flowName;
    private String flowScript;
    private com.melvitix.pe.action.Executable flow;

    private String preFlowName;
    private String preFlowScript;
    private com.melvitix.pe.action.Executable preFlow;
    /**
     * Holds the workflow currently running on this thread; because it is public and static, any
     * code on the same thread can read it during a run.
     */
    public static ThreadLocal currentXmlWorkFlow=new ThreadLocal();
     /**
     * @see com.melvitix.pe.action.Executable#execute(com.melvitix.pe.core.Context)
     * @param context
     * @throws PeException
     */
    public void execute(Context context) throws PeException {
        // Saving the previous value and restoring it in finally makes the outer workflow current
        // again after a nested run, even when the flow throws.
        Object parent=currentXmlWorkFlow.get();
        try{
            currentXmlWorkFlow.set(this);
            // flow stays null until afterPropertiesSet has run.
            flow.execute(context);
        }finally{
            currentXmlWorkFlow.set(parent);
        }
    }


    /**
     * @param parser The parser to set.
     */
    public void setParser(Parser parser) {
        // Only affects parsing if set before afterPropertiesSet; otherwise the shared static
        // parser is used.
        this.parser = parser;
    }
    

    /**
     * @param flowName The flowName to set.
     */
    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    
   
    /**
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     * @throws Exception
     */
    public void afterPropertiesSet() throws Exception {
        // Inline script text takes precedence over a resource name, and leaving both unset is
        // allowed because the pre-flow is optional.
        if (preFlowScript!=null){
            // Script text is encoded as UTF-8 bytes before parsing.
            InputStream inputStream=new ByteArrayInputStream(preFlowScript.getBytes("UTF-8"));
            // The parse result must be an Executable, or the cast fails.
            this.preFlow=(com.melvitix.pe.action.Executable)this.parser.parse(inputStream,null);
        }else if (preFlowName!=null){
            // The lookup goes through this.getClass(), so a subclass resolves relative names
            // against its own package; a missing resource is reported as invalid_flow_name_
            // followed by the name.
            InputStream inputStream=this.getClass().getResourceAsStream(preFlowName);
            if (inputStream==null){
                throw new PeRuntimeException("invalid_flow_name_"+preFlowName);
            }
            try {
                this.preFlow=(com.melvitix.pe.action.Executable)this.parser.parse(inputStream,null);
            } finally {
                // Closing in finally releases the stream even when parsing throws.
                inputStream.close();
            }
        }
        // The same precedence applies to the main flow: script text first, then flowName.
        if (this.flowScript!=null){
            InputStream inputStream=new ByteArrayInputStream(flowScript.getBytes("UTF-8"));
            this.flow=(com.melvitix.pe.action.Executable)this.parser.parse(inputStream,null);
        }else{
            if (this.flowName!=null ){
                InputStream inputStream=this.getClass().getResourceAsStream(flowName);
                if (inputStream==null){
                    throw new PeRuntimeException("invalid_flow_name_"+flowName);
                }
                try {
                    this.flow=(com.melvitix.pe.action.Executable)this.parser.parse(inputStream,null);
                } finally {
                    inputStream.close();
                }
            }else {
                // Unlike the pre-flow, the main flow is required, so initialization fails when
                // neither source is set.
                throw new PeRuntimeException("pls_define_flow_name");
            }
        }
    }
    /**
     * @return Returns the parser.
     */
    public Parser getParser() {
        return parser;
    }
    /**
     * @see com.melvitix.pe.template.Template#getTemplate(java.lang.String)
     * @param templateName
     * @return Template
     */
    public Template getTemplate(String templateName) {
        // Throws ClassCastException if the named bean is not a Template.
        return (Template)getApplicationContext().getBean(templateName);
    }
    /**
     * @see com.melvitix.pe.template.Template#getBean(java.lang.String)
     * @param beanId
     * @return Object
     */
    public Object getBean(String beanId) {
        return getApplicationContext().getBean(beanId);
    }
    /**
     * @see com.melvitix.pe.template.Template#getBean(java.lang.String, java.lang.Class)
     * @param beanId
     * @return Object
     */
    
    public Object getBean(String beanId, Class beanClass) {
        // Spring checks the bean against beanClass and throws if its type does not match.
        return getApplicationContext().getBean(beanId,beanClass);
    }
   
    /**
     * @param flowScript The flowScript to set.
     */
    public void setFlowScript(String flowScript) {
        // Takes precedence over flowName when both are set, as long as it is set before
        // afterPropertiesSet.
        this.flowScript = flowScript;
    }
    /* (non-Javadoc)
     * @see com.melvitix.pe.action.Submitable#submit(com.melvitix.pe.core.Context)
     */
    public void submit(Context context) throws PeException {
        // Runs the main flow exactly as execute does, with the same thread-local save and restore.
        Object parent=currentXmlWorkFlow.get();
        try{
            currentXmlWorkFlow.set(this);
            flow.execute(context);
        }finally{
            currentXmlWorkFlow.set(parent);
        }
    }
    /* (non-Javadoc)
     * @see com.melvitix.pe.action.Preparable#prepare(com.melvitix.pe.core.Context)
     */
    public void prepare(Context context) throws PeException {
        // Without a pre-flow, prepare does nothing and leaves the thread-local untouched.
        if (this.preFlow!=null){
        Object parent=currentXmlWorkFlow.get();
        try{
            currentXmlWorkFlow.set(this);
            preFlow.execute(context);
        }finally{
            currentXmlWorkFlow.set(parent);
        }
        }
    }
    /**
     * @return Returns the flowScript.
     */
    public String getFlowScript() {
        return flowScript;
    }
    /**
     * @return Returns the preFlowScript.
     */
    public String getPreFlowScript() {
        return preFlowScript;
    }
    /**
     * @param preFlowScript The preFlowScript to set.
     */
    public void setPreFlowScript(String preFlowScript) {
        this.preFlowScript = preFlowScript;
    }
    /**
     * @return Returns the preFlowName.
     */
    public String getPreFlowName() {
        return preFlowName;
    }
    /**
     * @param preFlowName The preFlowName to set.
     */
    public void setPreFlowName(String preFlowName) {
        // The name is resolved the same way as flowName, relative to the runtime class when it has
        // no leading slash.
        this.preFlowName = preFlowName;
    }
    /**
     * @return Returns the flowName.
     */
    public String getFlowName() {
        return flowName;
    }
  
}
