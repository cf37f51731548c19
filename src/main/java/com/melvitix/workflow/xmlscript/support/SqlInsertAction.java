/*
 * Runs the iBATIS insert statement named sqlName with the prepared data map and stores the
 * insert's return value under resultName, which defaults to _InsertResult.
 */
package com.melvitix.workflow.xmlscript.support;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.validation.ValidationRuntimeException;

import java.util.Map;

import org.springframework.dao.DataIntegrityViolationException;

public class SqlInsertAction extends AbstractIbsSqlAction {

    private String sqlName;
    private String resultName = "_InsertResult";
    private String message = "xmlflow.invalid_insert";

    /** @see AbstractIbsSqlAction#inner(Context , Map) */
    protected void inner(Context context, Map dataMap) {
        try {
            // The statement parameters come from the map built by AbstractIbsSqlAction.execute.
            final Object obj = getSqlMap().insert(sqlName, dataMap);
            if (log.isDebugEnabled())
                log.debug(obj);
            context.setData(resultName, obj);
        } catch (DataIntegrityViolationException sqe) {
            throw new ValidationRuntimeException(message,sqe);
        }
    }

    /**
     * @param resultName The resultName to set.
     */
    public void setResultName(String resultName) {
        this.resultName = resultName;
    }
    
    /**
     * @param sqlName
     *            The sqlName to set.
     */
    public void setSqlName(String sqlName) {
        this.sqlName = sqlName;
    }
    
    /**
     * @param message The message to set.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
