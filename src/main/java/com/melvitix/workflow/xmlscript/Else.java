/*
 * Wraps exactly one child executable and runs it when executed; If keeps such an element as its
 * false branch. Adding a second child throws.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.core.PeRuntimeException;
import com.melvitix.pe.util.config.AbstractElement;

/**
 * 在if元素中else元素表示条件不满足情况下的逻辑
 * else转换为java代码实现如下：
 * if (true) {
 * //do something
 * }
 * 即直接实现子逻辑<br>
 * <p/>
 * //TODO 此处为什么实现的Element呢？第一个元素是一个java接口，另一个是抽象类
 */
public class Else extends AbstractElement
		implements com.melvitix.pe.action.Executable {

	private com.melvitix.pe.action.Executable logic;

	public void execute(Context context) throws PeException {
		// Requires that addChild was called once. The Else adds no condition of its own.
		logic.execute(context);
	}

	public void addChild(Object child) {
		if (logic == null) {
			logic = (com.melvitix.pe.action.Executable) child;
		} else {
			throw new PeRuntimeException("ibs.workflow.else.too_much_child");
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

	public void addChild(int index, Object child) {

	}

	public void removeChild(int index) {

	}

	public void removechild(Object child) {

	}

}
