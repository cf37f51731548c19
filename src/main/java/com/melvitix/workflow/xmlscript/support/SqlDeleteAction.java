package com.melvitix.workflow.xmlscript.support;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.validation.ValidationRuntimeException;

import java.util.Map;

import org.springframework.dao.DataIntegrityViolationException;

public class SqlDeleteAction extends AbstractIbsSqlAction {

    private String sqlName;
    private String countName = "_Count"; // Number of records
    private String message = "xmlflow.invalid_delete";

    /** @see AbstractIbsSqlAction#inner(Context , Map) */
    protected void inner(Context context, Map dataMap) {
        try {
            // The deleted row count is stored as a Long. Zero rows is not an error.
            final int count = getSqlMap().delete(sqlName, dataMap);
            context.setData(countName, new Long(count));
        } catch (DataIntegrityViolationException sqe) {
            // Only integrity violations become a validation error carrying message. Other data
            // access exceptions pass through unchanged.
            throw new ValidationRuntimeException(message,sqe);
        }
    }

    /**
     * @param sqlName
     *            The sqlName to set.
     */
    public void setSqlName(String sqlName) {
        this.sqlName = sqlName;
    }

    /**
     * @param countName The countName to set.
     */
    public void setCountName(String countName) {
        this.countName = countName;
    }
    
    /**
     * @param message The message to set.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
