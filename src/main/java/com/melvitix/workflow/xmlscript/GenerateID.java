/*
 * Fetches an IdFactory service from the current workflow by idFactoryId and stores one generated
 * id in the context data under name. These default to "_JnlNo" and "idFactory" unless configured
 * otherwise.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.service.id.IdFactory;

public class GenerateID implements com.melvitix.pe.action.Executable {
	private String name = "_JnlNo"; // FIXME 此property的名称?

	private String idFactoryId = "idFactory";

	public void execute(Context context) throws PeException {

		XmlWorkflow template = (XmlWorkflow) XmlWorkflow.currentXmlWorkFlow
				.get();
		IdFactory idFactory = (IdFactory) template.getService(idFactoryId);
		// A fresh id is generated on every execution.
		Object jnlNo = idFactory.generate();
		context.setData(name, jnlNo);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIdFactoryId(String idFactoryId) {
		this.idFactoryId = idFactoryId;
	}
}
