/*
 * Runs its single child in a loop, either over a collection produced by an expression or over an
 * integer range. In items mode, the OGNL value of items is iterated as an array, a Collection or
 * the entries of a Map, and each element becomes the context variable. In range mode, the counter
 * itself is the variable. When varStatus is given, a zero-based iteration index is stored in the
 * context data under that name, and the variable is reset to null after a normal finish.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.core.PeRuntimeException;
import com.melvitix.pe.util.config.AbstractElement;
import com.melvitix.pe.validation.rule.Expr;
import com.melvitix.pe.validation.rule.OgnlExpr;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * for元素是提供循环迭代的流程控制元素. 采用parser机制实现，转换为java代码实现如下：<br>
 * （1）; if(items!=null){ for (int i=0;i &lt; items.length;i++) {
 * varStatus.setCurrent(i); varItem.setCurrent(items[i]);
 * //循环内所有动作（即：子元素）被执行 } }<br>
 * <p/>
 * (2); for (int i=begin;i &lt;= end; i=i+step) { varStatus.setCurrent(i);
 * 循环内所有动作（即：子元素）被执行 }
 *
 */

public class For extends AbstractElement
		implements com.melvitix.pe.action.Executable {
	/**
	 * The only child, run once per iteration. A second child throws.
	 */
	private com.melvitix.pe.action.Executable logic;

	/**
	 * 循环的初始值
	 */
	private int begin;

	/**
	 * 循环的终止值
	 */
	private int end;

	/**
	 * 迭代的增量步长
	 */
	private int step = 1;

	private static Expr expr = new OgnlExpr();

	/**
	 * 如果items!=null则认为是第一种情况, 否则认为是第二种情况
	 */
	private String items;

	/**
	 * varStatus对象
	 */
	private String varStatus;

	protected Log log = LogFactory.getLog(this.getClass());

	public void execute(Context context) throws PeException {

		// Items mode takes precedence: once items is set, begin, end and step are ignored.
		if (items != null) {
			Object itemsObject = expr.getValue(items, context.getDataMap(),
					context);
			if (log.isDebugEnabled()) {
				log.debug("items: " + itemsObject);
			}
			Iterator iterator;
			// A Map such as {a=1, b=2} yields two Map.Entry items, in the map's own iteration
			// order.
			if (itemsObject instanceof Object[]) {
				iterator = Arrays.asList((Object[]) itemsObject).iterator();
			} else if (itemsObject instanceof Collection) {
				iterator = ((Collection) itemsObject).iterator();
			} else if (itemsObject instanceof Map) {
				iterator = ((Map) itemsObject).entrySet().iterator();
			} else if (itemsObject != null) {
				context.setVariable(itemsObject);
				if (varStatus != null) {
					context.setData(varStatus, new Integer(0));
				}
				logic.execute(context);
				context.setVariable(null);
				return;
			} else {
				// A null evaluation runs nothing and leaves the variable untouched.
				return;
			}

			// j counts iterations from 0, so a three-element list gets statuses 0, 1 and 2
			// regardless of its elements.
			int j = 0;
			while (iterator.hasNext()) {
				Object item = iterator.next();
				if (log.isDebugEnabled()) {
					log.debug("item: " + item);
				}
				context.setVariable(item);
				if (varStatus != null) {
					context.setData(varStatus, new Integer(j++));
				}
				logic.execute(context);
			}
			// Cleared only after the loop completes normally; if the body throws, the last item
			// stays set as the variable.
			context.setVariable(null);

		} else {
			// Range mode includes both ends: begin 1, end 5, step 2 visits 1, 3, 5 with status 0,
			// 1, 2. Without a step it is 1. A begin above end runs nothing.
			int j = 0;
			// The variable is the counter i as an Integer, while the status is the iteration index
			// j.
			for (int i = begin; i <= end; i += step) {
				context.setVariable(new Integer(i));
				if (varStatus != null) {
					context.setData(varStatus, new Integer(j++));
				}
				logic.execute(context);
			}
			context.setVariable(null);
		}
	}

	/**
	 * The first child becomes the loop body; any further child is rejected.
	 */
	public void addChild(Object child) {
		if (logic == null) {
			logic = (com.melvitix.pe.action.Executable) child;
		} else {
			throw new PeRuntimeException("ibs.workflow.for.too_much_child");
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

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public void setItems(String items) {
		this.items = items;
	}

	public void setVarStatus(String varStatus) {
		this.varStatus = varStatus;
	}

	public void addChild(int index, Object child) {

	}

	public void removeChild(int index) {

	}

	public void removechild(Object child) {

	}


}
