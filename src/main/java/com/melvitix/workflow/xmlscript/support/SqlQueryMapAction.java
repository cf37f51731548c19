package com.melvitix.workflow.xmlscript.support;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.validation.ValidationRuntimeException;

import java.util.Map;

public class SqlQueryMapAction extends AbstractIbsSqlAction {

    private String sqlName;
    private String keyName;
    private String valueName;
    /**
     * Defaults to "_LISTRESULT" even though a Map is stored, the same key SqlQueryListAction uses.
     */
    private String resultName = "_LISTRESULT";
    private String noRowsMessageCode = "ibs.no_records_found";
    private boolean checkNoRows = true;

    /**
     * @see AbstractIbsSqlAction#inner(Context, Map)
     */
    protected void inner(Context context, Map dataMap) {
        Map result;
        // The keyName column gives each map key. With valueName, that column gives the value;
        // without it, the whole row is the value. Rows with equal keys collapse into one entry.
        if (valueName != null) {
            result = getSqlMap().queryForMap(sqlName, dataMap, keyName, valueName);
        } else {
            result = getSqlMap().queryForMap(sqlName, dataMap, keyName);
        }
        // An empty map fails with noRowsMessageCode unless checkNoRows is false.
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
    
    /**
     * @param keyName The keyName to set.
     */
    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }
    
    /**
     * @param valueName The valueName to set.
     */
    public void setValueName(String valueName) {
        this.valueName = valueName;
    }
}
