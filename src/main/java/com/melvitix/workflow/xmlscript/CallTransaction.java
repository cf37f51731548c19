/*
 * Runs another transaction bean inside the current one by temporarily swapping the context's
 * TransactionConfig and transaction id, then restoring both. chainEnabled chooses whether the
 * sub-transaction runs through its template's chain or through the template directly. Contexts
 * that cannot accept a new config are rejected.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.chain.Chain;
import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.core.PeRuntimeException;
import com.melvitix.pe.core.TransactionConfig;
import com.melvitix.pe.core.TransactionConfigAware;

/**
 * 用于在一个逻辑中调用其他逻辑。当前逻辑是作为另一个逻辑的一部分而被执行的。
 * 这跟在被调逻辑中引用当前逻辑的模版引用不同，被调逻辑必须已经作为Bean被定义好
 *
 */
public class CallTransaction implements com.melvitix.pe.action.Executable {

    private String name;

    /**
     * When true, the sub-transaction runs through its template's Chain with a null second
     * argument. The default, false, runs the template itself.
     */
    private boolean chainEnabled;

    public void execute(Context context) throws PeException {
        execSubTransaction(context, name, chainEnabled);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChainEnabled(boolean chainEnabled) {
        this.chainEnabled = chainEnabled;
    }

    private void execSubTransaction(
            Context context, String subTransactionId, boolean chainEnabled)
            throws PeException {

        if (context instanceof TransactionConfigAware) {
            // The parent config and id are captured before the swap so that the finally block can
            // put them back, even when the sub-transaction throws.
            TransactionConfig parentTC = context.getTransactionConfig();
            String parentTrsId = context.getTransactionId();
            XmlWorkflow template = (XmlWorkflow) XmlWorkflow.currentXmlWorkFlow.get();
            try {
                TransactionConfig tc = (TransactionConfig) template.getBean(
                        subTransactionId);
                ((TransactionConfigAware) context).setTransactionConfig(tc);
                context.setTransactionId(subTransactionId);
                if(chainEnabled){//如果是启动chain
                    Chain chain = tc.getTemplate().getChain();
                    chain.execute(context, null);
                }else{
                    // Reads the config back from the context, which at this point holds the
                    // sub-transaction's tc set above.
                    context.getTransactionConfig().getTemplate().execute(context);
                }

            } finally {
                context.setTransactionId(parentTrsId);
                ((TransactionConfigAware) context).setTransactionConfig(
                        parentTC);
            }
        } else {
            throw new PeRuntimeException(
                    "pe.ibs.context_should_impl_transactionconfigaware");
        }
    }

}
