/*
 * Holds a single child executable and runs it whenever this element is executed. A second child
 * passed to addChild is rejected with a runtime exception. The test expression is only stored and
 * returned here, not evaluated.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.core.PeRuntimeException;
import com.melvitix.pe.util.config.AbstractElement;

/**
 * 在当前逻辑中处理某个错误 对应到解析器的名字是catch
 *
 */
public class Catch extends AbstractElement
		implements com.melvitix.pe.action.Executable {
	private com.melvitix.pe.action.Executable catchLogic;

	private String test;

	public void execute(Context context) throws PeException {

		// Requires that addChild was called once, since catchLogic starts out null.
		catchLogic.execute(context);
	}

	public void addChild(Object child) {
		if (catchLogic == null) {
			catchLogic = (com.melvitix.pe.action.Executable) child;
		} else {
			throw new PeRuntimeException("ibs.workflow.if.too_much_catchlogic");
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

	public String getTest() {
		return test;
	}

}
