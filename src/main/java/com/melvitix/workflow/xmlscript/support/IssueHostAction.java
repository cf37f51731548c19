/*
 * Sends the context's data map to a host through a Transport service and stores the reply. execute
 * optionally merges the context variable, adds host common fields (on by default) and a journal
 * number, then submits through the service named hostTransport. It repeats the merge logic of
 * AbstractIbsSqlAction but extends AbstractIbsAction for service and bean lookups, so its flags
 * are its own fields. The reply goes under resultName, or is passed to setDataMap when it is a
 * Map, or is stored as _RESULT.
 */
package com.melvitix.workflow.xmlscript.support;

import com.melvitix.ibs.Cif;
import com.melvitix.ibs.IbsUser;
import com.melvitix.ibs.action.TrsCodeResolver;
import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.core.PeRuntimeException;
import com.melvitix.pe.core.User;
import com.melvitix.pe.service.comm.Transport;
import com.melvitix.pe.service.id.IdFactory;

import java.sql.Timestamp;
import java.util.Map;

/**
 * Issue the host transaction via the configured transport.
 */
public class IssueHostAction extends AbstractIbsAction {

    private String hostTransport;
    private String hostTrsCode;
    private String trsCodeResolverId;
    /**
     * Cached after the first lookup of trsCodeResolverId, so later calls reuse the same bean.
     */
    private TrsCodeResolver trsCodeResolver;
    /**
     * Unlike in AbstractIbsSqlAction, common fields are added by default.
     */
    protected boolean prepareCommonFields = true;
    protected boolean generateJnlNo = false;
    private boolean mergeContextVariable;
    private String mergeName = "_Variable";
    private String idFactoryId;
    private String resultName;

    /**
     * Adds _JnlNo from the IdFactory service named idFactoryId. If that lookup yields null, the
     * map is left without a journal number.
     */
    protected void generateJnlNo(Map map) {
        final IdFactory idFactory = (IdFactory) getService(idFactoryId);
        if (idFactory != null) {
            final String jnlNo = (String) idFactory.generate();
            map.put("_JnlNo", jnlNo);
        }
    }

    /**
	 * @param idFactoryId
	 *            The idFactoryId to set.
	 */
    public void setIdFactoryId(String idFactoryId) {
        this.idFactoryId = idFactoryId;
    }

    protected void prepareCommonFields(Context context, Map map) {
        // A fixed hostTrsCode takes precedence. Otherwise a resolver must be configured and must
        // return a code, or ibs.cannot_resolve_hosttrscode is thrown before any field is written.
        if (hostTrsCode != null) {
            map.put("_HostTransactionCode", hostTrsCode);
        } else {
            if (trsCodeResolverId == null) {
                throw new PeRuntimeException("ibs.cannot_resolve_hosttrscode");
            }
            if (trsCodeResolver == null) {
                trsCodeResolver = (TrsCodeResolver) getBean(trsCodeResolverId);
            }
            String trsCode = trsCodeResolver.resolve(context);
            if (trsCode == null) {
                throw new PeRuntimeException("ibs.cannot_resolve_hosttrscode");
            }
            map.put("_HostTransactionCode", trsCode);
        }
        final Timestamp current = context.getTimestamp();
        map.put("_TransactionTimestamp", current);
        final User user = context.getUser();
        // Only _BranchId and _CifNo are taken from the Cif here, fewer fields than the SQL actions
        // add.
        if (user != null && user instanceof IbsUser) {
            final Cif cif = ((IbsUser) user).getCif();
            if (cif != null) {
                map.put("_BranchId", cif.getBranchId());
                map.put("_CifNo", cif.getId());
            }
        }
    }

    /** @see com.melvitix.pe.action.Executable#execute(Context) */
    public void execute(Context context) throws PeException {

        final Map dataMap = context.getDataMap();
        if (mergeContextVariable) {
            final Object obj = context.getVariable();
            if (obj != null) {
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
        // This runs after the merge and the common fields, so the generated _JnlNo replaces any
        // _JnlNo that came from the context variable.
        if (generateJnlNo) {
            generateJnlNo(dataMap);
        }

        // The transport is used without a null check, so hostTransport must name an existing
        // Transport service.
        final Transport transport = (Transport) getService(hostTransport);
        final Object fromHost = transport.submit(dataMap);
        if (resultName != null) {
            context.setData(resultName, fromHost);
        } else {
            // A Map reply is handed to setDataMap; any other reply, including null, is stored
            // under _RESULT.
            if (fromHost instanceof Map) {
                context.setDataMap((Map) fromHost);
            } else {
                context.setData("_RESULT", fromHost);
            }
        }
    }

    /**
     * @param hostTransport
     *            The hostTransport to set.
     */
    public void setHostTransport(String hostTransport) {
        this.hostTransport = hostTransport;
    }

    /**
     * @param hostTrsCode
     *            The hostTrsCode to set.
     */
    public void setHostTrsCode(String hostTrsCode) {
        this.hostTrsCode = hostTrsCode;
    }

    /**
     * @param mergeContextVariable
     *            The mergeContextVariable to set.
     */
    public void setMergeContextVariable(boolean mergeContextVariable) {
        this.mergeContextVariable = mergeContextVariable;
    }

    /**
     * @param mergeName
     *            The mergeName to set.
     */
    public void setMergeName(String mergeName) {
        this.mergeName = mergeName;
    }

    /**
     * @param prepareCommonFields
     *            The prepareCommonFields to set.
     */
    public void setPrepareCommonFields(boolean prepareCommonFields) {
        this.prepareCommonFields = prepareCommonFields;
    }

    /**
	 * @param trsCodeResolverId The trsCodeResolverId to set.
	 */
	public void setTrsCodeResolverId(String trsCodeResolverId) {
		this.trsCodeResolverId = trsCodeResolverId;
	}
	
	/**
	 * @param resultName The resultName to set.
	 */
	public void setResultName(String resultName) {
		this.resultName = resultName;
	}
}
