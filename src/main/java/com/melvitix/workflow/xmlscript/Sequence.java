/*
 * Is itself a list of child executables and runs them in list order against one context. With
 * transactionEnabled, the whole run happens inside the current workflow's Spring
 * TransactionTemplate. Its callback can only throw unchecked exceptions, so checked PeExceptions
 * are rethrown as runtime equivalents. Without a transaction, the children run directly and their
 * exceptions pass through unchanged.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.core.PeRuntimeException;
import com.melvitix.pe.template.AbstractApplicationObjectTemplate;
import com.melvitix.pe.validation.ValidationException;
import com.melvitix.pe.validation.ValidationRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;

/**
 * sequence作为所有同类元素的父容器.
 * <p>若指定事务包裹，则其下所有子节点作为一个事务进行控制.</p>
 *
 */
public class Sequence extends ArrayList implements com.melvitix.pe.action.Executable {

    /**
     * Defaults to false, so a sequence runs without a transaction unless configured otherwise.
     */
    private boolean transactionEnabled = false;

    private Log log = LogFactory.getLog(this.getClass());

    public void execute(final Context context) throws PeException {
        if(transactionEnabled){
            // The current workflow must be an AbstractApplicationObjectTemplate so that it can
            // supply the TransactionTemplate.
            AbstractApplicationObjectTemplate template = (AbstractApplicationObjectTemplate)XmlWorkflow.currentXmlWorkFlow.get();
            template.getTransactionTemplate().execute(
                    new TransactionCallback(){

                        public Object doInTransaction(TransactionStatus status) {
                            try {
                                Iterator it = Sequence.this.iterator();
                                while (it.hasNext()){
                                    ((com.melvitix.pe.action.Executable)it.next()).execute(context);
                                }
                            } catch (PeException e) {
                                // 事务只能捕获运行异常，故如无法处理将自己抛出
                                log.error("doInTransaction",e);
                                // A ValidationException becomes a ValidationRuntimeException and
                                // any other PeException becomes a PeRuntimeException, both
                                // carrying the key, cause and args. Throwing an unchecked
                                // exception out of the callback is what makes the
                                // TransactionTemplate roll back.
                                if(e instanceof ValidationException) {
                                    throw new ValidationRuntimeException(e.getMessageKey(), e.getCause(), e.getArgs());
                                }
                                throw new PeRuntimeException(e.getMessageKey(), e.getCause(), e.getArgs());
                            }
                            // The callback's return value is not used by execute.
                            return null;
                        }

                    }
            );
        }else{
            Iterator it = this.iterator();
            while (it.hasNext()){
                ((com.melvitix.pe.action.Executable)it.next()).execute(context);
            }
        }
    }

    public void setTransactionEnabled(boolean transactionEnabled) {
        this.transactionEnabled = transactionEnabled;
    }

}
