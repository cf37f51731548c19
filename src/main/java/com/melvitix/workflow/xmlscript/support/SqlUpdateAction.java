/*
 * Runs the iBATIS update statement named sqlName with the prepared data map and stores the number
 * of affected rows as a Long under countName, which defaults to _Count.
 */
package com.melvitix.workflow.xmlscript.support;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.validation.ValidationRuntimeException;

import java.util.Map;

import org.springframework.dao.DataIntegrityViolationException;

public class SqlUpdateAction extends AbstractIbsSqlAction {

    private String sqlName;
    private String countName = "_Count"; // Number of records
    private String message = "xmlflow.invalid_update";

    /** @see AbstractIbsSqlAction#inner(Context , Map) */
    protected void inner(Context context, Map dataMap) {
        try {
            final int count = getSqlMap().update(sqlName, dataMap);
            // Zero affected rows is stored as 0 rather than treated as an error, unlike the
            // no-rows check in the query actions.
            context.setData(countName, new Long(count));
            if (log.isDebugEnabled())
                log.debug(new Long(count));
        } catch (DataIntegrityViolationException sqe) {
            // Integrity violations become a validation error with message code
            // xmlflow.invalid_update unless setMessage has changed it.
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
