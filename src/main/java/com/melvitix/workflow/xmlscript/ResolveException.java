/*
 * Turns an exception left as the context variable into reject fields in the context data: a reject
 * message, a reject code, a journal status and, for remote rejects, a remote journal number. The
 * code comes from the message key of PE exceptions or from a fixed database code for
 * DataAccessException, and otherwise falls back to "unknown". The variable is cleared afterwards
 * so that later steps do not handle the same exception again.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.action.Action;
import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.core.PeRuntimeException;
import com.melvitix.pe.core.ValidationMessage;
import com.melvitix.pe.service.comm.CommunicationException;
import com.melvitix.pe.validation.RemoteRejectException;
import com.ibatis.common.jdbc.exception.NestedSQLException;

import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;

/**
 * 当异常发生后，在该节点对异常情况进行处理<br>
 * 异常取自context的变量，处理后存入拒绝代码、拒绝信息和流水状态
 */
public class ResolveException implements Action,
		com.melvitix.pe.action.Executable {
	protected Log log = LogFactory.getLog(this.getClass());
	public void execute(Context context) throws PeException {
		if (context.getVariable() != null) {
			// The variable must hold an Exception here, since it is cast directly.
			Exception exception = (Exception) context.getVariable();
			// 处理异常，获得错误代码和参数
			resolveRejectCode(exception, context);
			// 清空传入的异常
			context.setVariable(null);
		}
	}

	/**
	 * 根据异常获取拒绝代码并存入context内
	 *
	 * @param e
	 * @param context
	 */
	protected void resolveRejectCode(Exception e, Context context) {
		String rejCode = null;
		String errorJnlStatus = null;
		Object[] args = null;
		// PeException
		if (e instanceof PeException) {
			args = ((PeException) e).getArgs();
			if (((PeException) e).getMessageKey() != null) {
				rejCode = ((PeException) e).getMessageKey();
			}
		} else if (e instanceof PeRuntimeException) {// PeRuntimeException
			args = ((PeRuntimeException) e).getArgs();
			if (((PeRuntimeException) e).getMessageKey() != null) {
				rejCode = ((PeRuntimeException) e).getMessageKey();
			}
		} else if (e instanceof DataAccessException) {// DataAccessException
			// FIXME 感觉这里还需要很进一步的处理，检查原有逻辑
			// FIXME 具体这里代码需要业务独立成层
			rejCode = "ibs_db_err";
			StringBuffer sb = new StringBuffer();
			Throwable thr = ((DataAccessException) e).getCause();
			// For a wrapped NestedSQLException, the details are joined into one string as the
			// reject message, such as "ErrorCode:123,SQLState:42000,ErrorMsg:...". They come from
			// its SQLException cause when there is one: error code, SQL state, the next
			// exception's code and the message.
			if (thr instanceof NestedSQLException) {
				Throwable thr2 = thr.getCause();
				if (thr2 instanceof SQLException) {
					thr = thr2;
				}
				sb.append("ErrorCode:").append(((SQLException) thr).getErrorCode());
				sb.append(",SQLState:").append(((SQLException) thr).getSQLState());
				thr2 = ((SQLException) thr).getNextException();
				if (thr2 instanceof SQLException) {
					sb.append(",ISAMCode:").append(
							((SQLException) thr2).getErrorCode());
				}
				sb.append(",ErrorMsg:").append(((SQLException) thr).getMessage());
				 args = new Object[]{sb.toString()};
			} else {
				 // Other data access errors use their own message as the only argument.
				 args = new Object[]{((DataAccessException) e).getMessage()};
			}

		}

		// set RejMessage
		if (args != null && args.length >= 1) {
			// 设置拒绝信息到Context
			context.setData("_RejMessage", args[0]);
		}

		// set RejCode
		if (rejCode == null) {
			// Exceptions of other types, and PE exceptions without a message key, get the code
			// "unknown".
			rejCode = "unknown";
		}
		// 设置拒绝代码到Context
		context.setData("_RejCode", rejCode);

		// The journal status depends on the exception type: a CommunicationException gives "1", a
		// ValidationMessage gives "2" and anything else gives "3". The checks run in that order,
		// so an exception that is both kinds gets "1".
		if (e instanceof CommunicationException) {
			errorJnlStatus = "1";
		} else if (e instanceof ValidationMessage) {
			if (e instanceof RemoteRejectException) {
				// For a RemoteRejectException, the second argument is stored as the remote journal
				// number, so its args must hold at least two entries.
				context.setData("_RemoteJnlNo", args[1]);
			}
			errorJnlStatus = "2";
		} else {
			errorJnlStatus = "3";
		}
		context.setData("_JnlStatus", errorJnlStatus);

		// The full exception is logged at error level together with the code and status, whatever
		// its type.
		log.error(new StringBuffer().append("resolveRejectCode,_RejCode=")
				.append(rejCode)
				.append(" _JnlStatus=")
				.append(errorJnlStatus), e);

		if (log.isDebugEnabled()){
			log.debug("resolveRejectCode, context=" + context);
		}

	}

}
