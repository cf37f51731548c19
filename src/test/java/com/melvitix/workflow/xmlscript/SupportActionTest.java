/*
 * Runs the list helpers, the formatter element and issueHost, with scripts naming the beans
 * 'formats', 'host' and 'codeResolver' from the Spring context. Each test seeds the shared
 * context, runs scripts and compares the data written back. issueHost is checked both with
 * resultName and without it, where the reply replaces the data map.
 */
package com.melvitix.workflow.xmlscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.melvitix.ibs.Cif;
import com.melvitix.ibs.IbsUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The list helpers, the formatter and the host call.
 */
public class SupportActionTest extends FlowTestSupport {

    @Test
    public void listHelpers() throws Exception {
        Map deleted = map("id", "1");
        deleted.put("YN", "Y");
        List items = new ArrayList(Arrays.asList(new Object[] {deleted, map("id", "2"), map("id", "3")}));
        context.setData("items", items);
        Map merged = map("2", "two");
        merged.put("3", map("extra", "x"));
        context.setData("merged", merged);
        // addItem appends an empty map to the original list, making it four items; deleteItem
        // stores a new list without the item flagged YN=Y; the merge then matches entries by id.
        run("<sequence><addItem listName='items'/><deleteItem listName='items'/>"
                + "<mergeMap2List mapName='merged' listName='items' keyName='id'/></sequence>");
        Map third = map("id", "3");
        third.put("extra", "x");
        Map second = map("id", "2");
        second.put("_MergedField", "two");
        // Item 2 gets the plain value under _MergedField, item 3 gets the map's entries merged in,
        // and the added empty map, having no id, is unchanged.
        assertEquals(Arrays.asList(new Object[] {second, third, new HashMap()}), data("items"));
        assertEquals(4, items.size());
    }

    @Test
    public void formatterByBeanOrFactory() throws Exception {
        context.setData("name", "bob");
        // The first formatter uses the bean directly and stores under "text"; the second asks the
        // factory for "plain" and, with no resultName, sets the context variable.
        run("<sequence><formatter fmtId='formats' resultName='text'/><formatter factoryId='formats' fmtId='plain'/></sequence>");
        assertEquals("name=bob", data("text"));
        assertEquals("name=bob", context.getVariable());
        // The factory returns null for "fancy", which surfaces as this code.
        assertEquals("ibs.invalid_fmt_Id", failure("<formatter factoryId='formats' fmtId='fancy'/>").getMessage());
    }

    @Test
    public void issueHostSendsTheDataMapWithCommonFields() throws Exception {
        Cif cif = new Cif();
        cif.setId("CIF1");
        cif.setBranchId("B1");
        IbsUser user = new IbsUser();
        user.setCif(cif);
        context.setUser(user);
        context.setData("amount", new Integer(5));
        context.setVariable("ann");
        run("<issueHost hostTransport='host' hostTrsCode='T100' mergeContextVariable='true' mergeName='payee' resultName='reply'/>");
        Map sent = new HashMap(context.getDataMap());
        sent.remove("reply");
        // The reply echoes the request, so matching the data map minus "reply" shows the whole map
        // was sent, including common fields and the variable merged as "payee".
        assertEquals(sent, data("reply"));
        assertData(context, new Object[] {"_HostTransactionCode", "T100", "_CifNo", "CIF1", "_BranchId", "B1",
                "payee", "ann", "_TransactionTimestamp", context.getTimestamp()});
        context.setData("trsCode", "T200");
        Map before = context.getDataMap();
        run("<issueHost hostTransport='host' trsCodeResolverId='codeResolver'/>");
        // Without resultName the reply replaces the data map with a new object.
        assertNotSame(before, context.getDataMap());
        assertEquals("T200", data("_HostTransactionCode"));
    }

    @Test
    public void hostCodeThatCannotBeResolvedFails() {
        // The first script has neither a code nor a resolver; in the second, this fresh context
        // has no "trsCode", so the resolver returns null.
        assertEquals("ibs.cannot_resolve_hosttrscode", failure("<issueHost hostTransport='host'/>").getMessage());
        assertEquals("ibs.cannot_resolve_hosttrscode",
                failure("<issueHost hostTransport='host' trsCodeResolverId='codeResolver'/>").getMessage());
    }
}
