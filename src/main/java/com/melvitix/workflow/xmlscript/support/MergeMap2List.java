/*
 * Enriches each Map in a list with data from a lookup map: for every item, the value under keyName
 * is used as a key into the map named mapName. A Map match is copied into the item and any other
 * match is put under _MergedField. When nothing matches, addDefaultValues is called; it is empty
 * here and can be overridden by subclasses. Items are changed in place, and the list is not stored
 * back.
 */
package com.melvitix.workflow.xmlscript.support;

import com.melvitix.pe.action.Action;
import com.melvitix.pe.action.Executable;
import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Merge the map to list.
 */
public class MergeMap2List implements Action, Executable {

    private String mapName;
    private String listName;
    private String keyName;
    
   /** @see Action#execute(Context) */
    public void execute(Context context) throws PeException {
        Map map = (Map) context.getData(mapName);
        List list = (List) context.getData(listName);
        for (Iterator it = list.iterator(); it.hasNext();) {
            final Map itemMap = (Map) it.next();
            final Object itemValue = itemMap.get(keyName);
            // Example: with keyName ACCT and an item {ACCT=A1}, a map entry A1={RATE=2} turns the
            // item into {ACCT=A1, RATE=2}.
            final Object map2Merge = map.get(itemValue);
            if (map2Merge != null) {
                if (map2Merge instanceof Map) {
                    itemMap.putAll((Map)map2Merge);
                } else {
                    itemMap.put("_MergedField", map2Merge);
                }
            } else {
                // Add default values
                addDefaultValues(context, itemMap);
            }
        }
    }
    
    protected void addDefaultValues(Context context, Map itemMap) {
    }
    
    /**
     * @param mapName The mapName to set.
     */
    public void setMapName(String mapName) {
        this.mapName = mapName;
    }
    
    /**
     * @param listName The listName to set.
     */
    public void setListName(String listName) {
        this.listName = listName;
    }
    
    /**
     * @param keyName The keyName to set.
     */
    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }
}
