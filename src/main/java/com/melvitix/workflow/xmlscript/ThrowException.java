/*
 * Workflow step that always ends by throwing, with messageId as the message key. Two flags choose
 * among four types: checked or runtime, and validation or plain pe exception. When arg0 is set, it
 * is evaluated as an OGNL expression against the data map, and the result is passed as the single
 * message argument. Otherwise the message-only constructors are used.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.core.PeRuntimeException;
import com.melvitix.pe.validation.ValidationException;
import com.melvitix.pe.validation.ValidationRuntimeException;
import com.melvitix.pe.validation.rule.Expr;
import com.melvitix.pe.validation.rule.OgnlExpr;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ThrowException implements com.melvitix.pe.action.Executable{
    private String messageId;
    private boolean runtimeException = false;
    /**
     * Defaults to true, so an instance with neither flag set throws a checked ValidationException.
     */
    private boolean validationException = true;
    private String arg0;
    private static Expr expr = new OgnlExpr();
    protected Log log = LogFactory.getLog(this.getClass());
    public void execute(Context context) throws PeException {
        // A null args array selects the message-only constructor in each branch below.
        Object[] args=null;
        if(arg0!=null){
            // arg0 is always treated as an expression; there is no literal mode here.
            Object valueObject = expr.getValue(arg0,context.getDataMap(), context);
            args = new Object[]{valueObject};
        }
        // Example: runtimeException true, validationException false and no arg0 gives new
        // PeRuntimeException(messageId).
        if(runtimeException){
            if(validationException){
                if(args==null){
                    throw new  ValidationRuntimeException(messageId);
                }else{
                    throw new  ValidationRuntimeException(messageId,args);
                }
            }else{
                if(args==null){
                    throw new  PeRuntimeException(messageId);
                }else{
                    throw new  PeRuntimeException(messageId,args);
                }
            }
        }else{
            if(validationException){
                if(args==null){
                    throw new ValidationException(messageId);
                }else{
                    throw new ValidationException(messageId,args);
                }
            }else{
                if(args==null){
                    throw new PeException(messageId);
                }else{
                    throw new PeException(messageId,args);
                }
            }
        }
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setRuntimeException(boolean runtimeException) {
        this.runtimeException = runtimeException;
    }
    public void setValidationException(boolean validationException) {
        this.validationException = validationException;
    }
    public void setArg0(String arg0) {
        this.arg0 = arg0;
    }
}
