package com.melvitix.workflow.xmlscript.support;

import com.melvitix.pe.core.Context;

import java.util.Map;

/**
 * Query for an object.
 */
public class SqlQueryObjectAction extends AbstractIbsSqlAction {

    private String sqlName;
    private String resultName;
    
    /**
     * @see AbstractIbsSqlAction#inner(Context, Map)
     */
    protected void inner(Context context, Map dataMap) {
        // The mapping must yield at most one row. Without resultName, a Map result is set as the
        // data map, and anything else, including null, goes under _RESULT.
        Object result = getSqlMap().queryForObject(sqlName, dataMap);
        if (resultName != null) {
            context.setData(resultName, result);
        } else {
            if (result instanceof Map) {
                context.setDataMap((Map) result);
            } else {
                context.setData("_RESULT", result);
            }
        }
    }

    /**
	 * @return the sqlName.
	 */
    public String getSqlName() {
         return sqlName;
    }
    
    /**
	 * @param sqlName
	 *            The sqlName to set.
	 */
    public void setSqlName(String sqlName) {
        this.sqlName = sqlName;
    }
    
    /**
     * @param resultName The resultName to set.
     */
    public void setResultName(String resultName) {
        this.resultName = resultName;
    }
}
