/*
 * Filters a list in the context's data. execute copies every item for which isDeleteItem is false
 * into a new ArrayList and stores that under listName, replacing the entry, so the input list
 * object itself is not modified.
 */
package com.melvitix.workflow.xmlscript.support;

import com.melvitix.pe.action.Action;
import com.melvitix.pe.action.Executable;
import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Delete an item from a list.
 */
public class DeleteItemAction implements Action, Executable {

    private String listName;

    /** @see Action#execute(Context) */
    public void execute(Context context) throws PeException {
        final List list = (List) context.getData(listName);
        final List result = new ArrayList();
        for (final Iterator it = list.iterator(); it.hasNext();) {
            final Object item = it.next();
            if (!isDeleteItem(item, context)) {
                result.add(item);
            }
        }
        context.setData(listName, result);
    }
    
    /**
     * @param listName The listName to set.
     */
    public void setListName(String listName) {
        this.listName = listName;
    }
    
    protected boolean isDeleteItem(Object item, Context context) {
        Map map = (Map) item;
        // Items must be Maps. An item is deleted only when its YN entry equals exactly "Y", so a
        // missing key or a lowercase "y" keeps it.
        String ynFlag = (String) map.get("YN");
        if ((ynFlag != null) && ynFlag.equals("Y"))
        	return true;
        else
        	return false;
    }
}
