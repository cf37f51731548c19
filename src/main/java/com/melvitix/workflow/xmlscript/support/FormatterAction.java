/*
 * Formats the context's data map with a Formatter and stores the output. The formatter comes
 * either from a TransformerFactoryInterface bean named factoryId, looked up there by fmtId, or,
 * when no factoryId is set, directly from the bean named fmtId. If no formatter is found,
 * ibs.invalid_fmt_Id is raised.
 */
package com.melvitix.workflow.xmlscript.support;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.core.PeRuntimeException;
import com.melvitix.pe.transform.Formatter;
import com.melvitix.pe.transform.TransformerFactoryInterface;

import java.util.Map;

public class FormatterAction extends AbstractIbsAction {

    private String fmtId;
    private String factoryId;
    private String resultName;
    
    /**
     * @see com.melvitix.pe.action.Executable#execute(com.melvitix.pe.core.Context)
     */
    public void execute(Context context) throws PeException {

        final Map dataMap = context.getDataMap();
        Object o = null;
        if (factoryId != null) {
            final TransformerFactoryInterface tf = (TransformerFactoryInterface) getBean(factoryId,TransformerFactoryInterface.class);
            if (tf != null) {
                o = tf.getTransformer(fmtId);
            }
        } else {
            o = getBean(fmtId,Formatter.class);
        }
        // Covers both a null factory bean and a factory that returns no transformer.
        if (o == null) {
            throw new PeRuntimeException("ibs.invalid_fmt_Id");
        }
        
        final Object obj = ((Formatter) o).format(dataMap, dataMap);
        // With resultName set, the output goes into the data under that name. Otherwise it becomes
        // the context variable, where a later SQL action with mergeContextVariable can pick it up.
        if (resultName != null) {
            context.setData(resultName, obj);
        } else {
            context.setVariable(obj);
        }
    }
    /**
     * @param factoryId The factoryId to set.
     */
    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }
    
    /**
     * @param fmtId The fmtId to set.
     */
    public void setFmtId(String fmtId) {
        this.fmtId = fmtId;
    }
    
    /**
     * @param resultName The resultName to set.
     */
    public void setResultName(String resultName) {
        this.resultName = resultName;
    }
}
