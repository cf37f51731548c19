/*
 * Picks the first matching branch. When children are tried in the order they were added, and the
 * first one whose execute returns true stops the scan. If none match, the single non-When child,
 * if there is one, runs as the otherwise branch.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.core.PeRuntimeException;
import com.melvitix.pe.util.config.AbstractElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * choose元素是提供条件判断的流程控制元素，应该与其他判断元素when和otherwise一起使用。
 * choose转换为java代码实现如下：
 * boolean matchFlag=false;
 * for (int i=0;i&lt;whenArray.length ;i++){
 *   if(whenArray[i]==true){
 *     whenArray[i].execute();
 *     matchFlag=true;
 *     break;
 *   }
 * }
 * if(matchFlag==false && otherwise != null){
 *   otherwise.execute();
 * }
 *
 */
public class Choose extends AbstractElement
implements com.melvitix.pe.action.Executable {
	//List中存的是When逻辑
	private List whens = new ArrayList();
	/**
	 * Every child that is not a When lands here. Only one such child is allowed; a second one
	 * throws.
	 */
	private com.melvitix.pe.action.Executable otherwise;

	public void execute(Context context) throws PeException {
		// With no When children the loop is skipped and control goes straight to the otherwise
		// branch.
		Iterator it = whens.iterator();
		while (it.hasNext()){
			When item = (When) it.next();
			if (item.execute(context) == true){
				//匹配的后续不执行
				return;
			}
		}
		// Reached only when no When returned true. With no otherwise child, nothing runs.
		if (otherwise != null) {
			otherwise.execute(context);
		}
	}

	/**
	 * The order of addChild calls sets the order in which the Whens are tested. The otherwise
	 * child may be added before, between or after them.
	 */
	public void addChild(Object child) {
		if (child instanceof When) {
			whens.add(child);
		} else {
			if (otherwise == null) {
				otherwise = (com.melvitix.pe.action.Executable) child;
			} else {
				throw new PeRuntimeException(
						"ibs.workflow.choose.too_much_otherwise");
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

	public void addChild(int index, Object child) {

	}

	public void removeChild(int index) {

	}

	public void removechild(Object child) {

	}

}
