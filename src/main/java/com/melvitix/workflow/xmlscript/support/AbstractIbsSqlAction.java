/*
 * Template for iBATIS-backed actions. execute builds the parameters in the context's own data map,
 * optionally merging the context variable and adding common fields, then hands that map to the
 * subclass's inner method. Because the map object from the context is changed in place, keys added
 * here stay visible to later actions. getSqlMap resolves the SQL client from the current
 * XmlWorkflow on each call, so it must run inside an active workflow.
 */
package com.melvitix.workflow.xmlscript.support;

import com.melvitix.ibs.Cif;
import com.melvitix.ibs.IbsUser;
import com.melvitix.pe.action.Executable;
import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.core.User;
import com.melvitix.workflow.xmlscript.XmlWorkflow;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.ibatis.SqlMapClientOperations;

/**
 * The Action which uses IBATIS to store persistent data.
 */
public abstract class AbstractIbsSqlAction implements Executable {

    protected Log log = LogFactory.getLog(getClass());

    /**
     * Off by default; when true, execute adds transaction, user and Cif fields whose keys start
     * with an underscore.
     */
    protected boolean prepareCommonFields = false;
    private boolean mergeContextVariable;
    /**
     * Key used when the merged context variable is not a Map.
     */
    private String mergeName = "_Variable";

	/**
	 * generate common fields, start with '_' to distinguish
	 */
    protected void prepareCommonFields(Context context, Map map) {
        final Timestamp current = context.getTimestamp();
        map.put("_TransactionTimestamp", current);
        // The same timestamp is also stored as a java.sql.Date, so statements can bind it as an
        // SQL DATE.
        map.put("_TransactionSqlDate", new Date(context.getTimestamp().getTime()));
        final User user = context.getUser();
        if (user != null) {
            map.put("_UserId", user.getUserId());
            // Only an IbsUser supplies a sequence and a Cif. For other users only _UserId is
            // added, and with no user no user fields are added at all.
            if (user instanceof IbsUser) {
                map.put("_UserSeq", ((IbsUser) user).getUserSeq());
                final Cif cif = ((IbsUser) user).getCif();
                if (cif != null) {
                    map.put("_BankId", cif.getBankId());
                    map.put("_BranchId", cif.getBranchId());
                    map.put("_DeptId", cif.getDeptId());
                    map.put("_CifNo", cif.getId());
                    
                    map.put("_BankSeq", cif.getBankSeq());
                    map.put("_BranchSeq", cif.getBranchSeq());
                    map.put("_DeptSeq", cif.getDeptSeq());
                    map.put("_CifSeq", cif.getCifSeq());
                }
            }
        }
    }

    /** @see Executable#execute(Context) */
    public void execute(Context context) throws PeException {

        final Map dataMap = context.getDataMap();
        // The locale is added on every call, whatever the flags below are set to.
        dataMap.put("_Locale", context.getLocale().toString());
        if (mergeContextVariable) {
            final Object obj = context.getVariable();
            if (obj != null) {
                // A Map variable is spread key by key and overwrites entries with the same name;
                // any other object goes under mergeName.
                if (obj instanceof Map) {
                    dataMap.putAll((Map) obj);
                } else {
                    dataMap.put(mergeName, obj);
                }
            }
        }
        if (prepareCommonFields) {
            prepareCommonFields(context, dataMap);
        }
        if (log.isDebugEnabled()) {
            log.debug(dataMap);
        }

        inner(context, dataMap);
    }

    protected abstract void inner(Context context, Map dataMap);

    public void setPrepareCommonFields(boolean prepareCommonFields) {
        this.prepareCommonFields = prepareCommonFields;
    }

    public SqlMapClientOperations getSqlMap() {
        final XmlWorkflow template = (XmlWorkflow) XmlWorkflow.currentXmlWorkFlow.get();
        return template.getSqlMap();
    }

	/**
	 * @param mergeContextVariable The mergeContextVariable to set.
	 */
	public void setMergeContextVariable(boolean mergeContextVariable) {
		this.mergeContextVariable = mergeContextVariable;
	}

	/**
	 * @param mergeName The mergeName to set.
	 */
	public void setMergeName(String mergeName) {
		this.mergeName = mergeName;
	}
}
