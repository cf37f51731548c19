/*
 * Evaluates the OGNL test against the context data and runs either the then child or the Else
 * child. addChild routes an Else to the false branch and any other child to the true branch, each
 * at most once. A missing branch simply does nothing.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.core.PeRuntimeException;
import com.melvitix.pe.util.config.AbstractElement;
import com.melvitix.pe.validation.rule.Expr;
import com.melvitix.pe.validation.rule.OgnlExpr;

/**
 * if元素提供条件判断的流程控制元素. 采用parser机制实现，转换为java代码实现如下：
 * <p/>
 * <p/>
 * if (pred==true){ //执行then子元素 } else{ //执行else子元素 } 说明：
 * 1，pred用表达式实现。表达式的值为java.lang.Boolean；其中当pred值为false，并且无&lt;else&gt;定义时，则什么也不执行
 * 2，此处的then子元素是指所有包括&lt;action&gt;在内的具有流程控制能力的元素
 *
 */
public class If extends AbstractElement
		implements com.melvitix.pe.action.Executable {

	/**
	 * 判断条件为真的情况
	 */
	private com.melvitix.pe.action.Executable then;

	/**
	 * 判断条件为否的情况
	 */
	private Else elseLogic;

	/**
	 * 表达式解析器
	 */
	private static Expr expr = new OgnlExpr();

	/**
	 * if元素的条件判断属性 格式为表达式格式
	 */
	private String test;

	public void execute(Context context) throws PeException {

		// The expression must yield a Boolean, since the result is cast directly. For example, the
		// test "amount > 100" with amount 150 gives true and runs then.
		Boolean ret = (Boolean) expr.getValue(test, context.getDataMap(),
				context);
		if (ret.booleanValue()) {
			if (then != null) {
				then.execute(context);
			}
		} else if (elseLogic != null) {
			elseLogic.execute(context);
		}

	}

	/**
	 * The order of children does not matter: an Else added first still becomes the false branch,
	 * and the next non-Else child becomes then.
	 */
	public void addChild(Object child) {
		if (child instanceof Else) {
			if (elseLogic == null) {
				elseLogic = (Else) child;
			} else {
				throw new PeRuntimeException("ibs.workflow.if.too_much_else");
			}

		} else {
			if (then == null) {
				then = (com.melvitix.pe.action.Executable) child;
			} else {
				throw new PeRuntimeException("ibs.workflow.if.too_much_child");
			}
		}
	}

	public Object[] getChildren() {
		// FIXME 可否完善该方法，仿照java Collection的实现
		return null;
	}

	public Object getChild(int indexNo) {
		return null;
	}

	public Object getChild(String name) {
		return null;
	}

	public void setTest(String test) {
		this.test = test;
	}

	public void addChild(int index, Object child) {

	}

	public void removeChild(int index) {

	}

	public void removechild(Object child) {

	}

}
