package com.melvitix.workflow.xmlscript.support;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.validation.ValidationRuntimeException;

import java.util.List;
import java.util.Map;

public class SqlQueryListAction extends AbstractIbsSqlAction {

    private String sqlName;
    /**
     * Same default key as SqlQueryMapAction, so without resultName a later query overwrites an
     * earlier one.
     */
    private String resultName = "_LISTRESULT";
    private String noRowsMessageCode = "ibs.no_records_found";
    private boolean checkNoRows = true;

    /**
     * @see AbstractIbsSqlAction#inner(Context, Map)
     */
    protected void inner(Context context, Map dataMap) {
        List result = getSqlMap().queryForList(sqlName, dataMap);
        // An empty list fails with noRowsMessageCode unless checkNoRows is false, in which case
        // the empty list is stored.
        if (result.size() == 0 && checkNoRows) {
            throw new ValidationRuntimeException(noRowsMessageCode);
        }
        context.setData(resultName, result);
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
	 * @param checkNoRows
	 *            The checkNoRows to set.
	 */
    public void setCheckNoRows(boolean checkNoRows) {
        this.checkNoRows = checkNoRows;
    }
    
    /**
	 * @param noRowsMessageCode
	 *            The noRowsMessageCode to set.
     */
    public void setNoRowsMessageCode(String noRowsMessageCode) {
        this.noRowsMessageCode = noRowsMessageCode;
    }
    
    /**
     * @param resultName The resultName to set.
     */
    public void setResultName(String resultName) {
        this.resultName = resultName;
    }
}
