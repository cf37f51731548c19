package com.melvitix.workflow.xmlscript.support;

import com.melvitix.pe.action.Action;
import com.melvitix.pe.action.Executable;
import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;

import java.util.HashMap;
import java.util.List;

/**
 * Add the new item to a list.
 */
public class AddItemAction implements Action, Executable {

    private String listName;

    /** @see Action#execute(Context) */
    public void execute(Context context) throws PeException {
        // A list must already be stored under listName. It is changed in place and then stored
        // again under the same name.
        final List list = (List) context.getData(listName);
        list.add(resolveNewItem(context));
        context.setData(listName, list);
    }
    
    /**
     * @param listName The listName to set.
     */
    public void setListName(String listName) {
        this.listName = listName;
    }
    
    /**
     * Resolve the new item. 
     * @param context
     * @return the item or null.
     */
    protected Object resolveNewItem(Context context) {
        // Subclasses override this to supply the item. By default it is an empty HashMap.
        return new HashMap();
    }

}
