/*
 * Exercises the SQL flow elements and the transactional sequence against the database set up by
 * workflow-test.xml. Each test seeds context data, runs one or more scripts on the same context,
 * and checks the names the actions write back, such as _LISTRESULT, _RESULT, _Count and _Locale.
 * Ids and names differ between tests so rows left by one test do not change the counts another
 * expects.
 */
package com.melvitix.workflow.xmlscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvitix.ibs.Cif;
import com.melvitix.ibs.IbsUser;
import com.melvitix.pe.core.PeRuntimeException;
import com.melvitix.pe.validation.ValidationRuntimeException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The SQL elements and the transactional sequence, on H2 through iBATIS.
 */
public class SqlActionTest extends FlowTestSupport {

    private void account(String id, String name) {
        context.setData("id", id);
        context.setData("name", name);
        // Balance starts at 10, so a later read of 20 proves the update reached the row.
        context.setData("balance", new Integer(10));
    }

    @Test
    public void insertQueryUpdateDelete() throws Exception {
        account("S1", "sql");
        // The insert must precede the update and queries; setData changes balance in the context
        // before sqlUpdate writes it.
        run("<sequence><sqlInsert sqlName='insert'/>"
                + "<setData property='balance' value='20'/><sqlUpdate sqlName='update'/>"
                + "<sqlQueryList sqlName='list' resultName='list'/>"
                + "<sqlQueryMap sqlName='list' keyName='id' valueName='balance'/>"
                + "<sqlQueryObject sqlName='find' resultName='row'/></sequence>");
        assertEquals(1, ((List) data("list")).size());
        // With no resultName the map query stores under _LISTRESULT; keyName and valueName pick
        // the columns, giving {S1=20}.
        assertEquals(Collections.singletonMap("S1", new Integer(20)), data("_LISTRESULT"));
        assertEquals("sql", ((Map) data("row")).get("name"));
        assertEquals(new Long(1), data("_Count"));
        assertEquals(context.getLocale().toString(), data("_Locale"));
        // Same context as before: the delete removes S1, so the following find matches no row.
        run("<sequence><sqlDelete sqlName='delete'/><sqlQueryObject sqlName='find'/></sequence>");
        assertEquals(new Long(1), data("_Count"));
        // containsKey tells a missing row stored as null apart from a key that was never written.
        assertTrue(context.getDataMap().containsKey("_RESULT"));
        assertNull(data("_RESULT"));
    }

    @Test
    public void queryObjectWithoutResultNameReplacesTheDataMap() throws Exception {
        account("S2", "row");
        run("<sequence><sqlInsert sqlName='insert'/><sqlQueryObject sqlName='find'/></sequence>");
        // _Locale, which the insert left in the data map, is now null: the found row's columns
        // replaced the whole map rather than being added to it.
        assertData(context, new Object[] {"id", "S2", "name", "row", "balance", new Integer(10), "_Locale", null});
    }

    @Test
    public void noRowsFailUnlessUnchecked() throws Exception {
        context.setData("name", "nobody");
        // An empty result fails by default with this code; noRowsMessageCode replaces the code.
        assertEquals("ibs.no_records_found", failure("<sqlQueryList sqlName='list'/>").getMessage());
        assertEquals("none", failure("<sqlQueryMap sqlName='list' keyName='id' noRowsMessageCode='none'/>").getMessage());
        // With checkNoRows='false' empty collections are stored instead, under _LISTRESULT or the
        // given resultName.
        run("<sequence><sqlQueryList sqlName='list' checkNoRows='false'/>"
                + "<sqlQueryMap sqlName='list' keyName='id' resultName='map' checkNoRows='false'/></sequence>");
        assertEquals(Collections.EMPTY_LIST, data("_LISTRESULT"));
        assertEquals(Collections.EMPTY_MAP, data("map"));
    }

    @Test
    public void integrityViolationsAreValidationErrors() throws Exception {
        account("S3", "twice");
        run("<sqlInsert sqlName='insert'/>");
        // Inserting the same id S3 a second time violates a constraint; the test expects that as a
        // ValidationRuntimeException, not a database error.
        Exception e = failure("<sqlInsert sqlName='insert'/>");
        assertEquals(ValidationRuntimeException.class, e.getClass());
        assertEquals("xmlflow.invalid_insert", e.getMessage());
        context.setData("balance", "ten");
        // A non-numeric balance makes the update fail, and the message attribute becomes the
        // exception's message.
        assertEquals("balance", failure("<sqlUpdate sqlName='update' message='balance'/>").getMessage());
    }

    @Test
    public void mergesTheContextVariable() throws Exception {
        context.setData("rows", Arrays.asList(new Object[] {map("id", "M1"), map("id", "M2")}));
        context.setData("name", "merged");
        context.setData("names", Arrays.asList(new Object[] {"merged"}));
        // Each loop item becomes the context variable; merging the row maps inserts M1 and M2
        // under name "merged". Name is then overwritten, so the list query finds both rows only if
        // merging each string under mergeName 'name' restores "merged".
        run("<sequence><for items='#rows'><sqlInsert sqlName='insert' mergeContextVariable='true'/></for>"
                + "<setData property='name' value='null'/><for items='#names'><sqlQueryList sqlName='list'"
                + " mergeContextVariable='true' mergeName='name'/></for></sequence>");
        assertEquals(2, ((List) data("_LISTRESULT")).size());
    }

    @Test
    public void commonFieldsWithAndWithoutCif() throws Exception {
        IbsUser user = new IbsUser();
        user.setUserId("u1");
        user.setUserSeq(new Long(5));
        context.setUser(user);
        account("C1", "common");
        run("<sqlInsert sqlName='insert' prepareCommonFields='true'/>");
        // No Cif is attached yet, so _CifNo is expected to be null while the user fields are
        // filled in.
        assertData(context, new Object[] {"_UserId", "u1", "_UserSeq", new Long(5), "_CifNo", null,
                "_TransactionTimestamp", context.getTimestamp()});
        // _TransactionSqlDate is expected to be a java.sql.Date holding the same milliseconds as
        // the context timestamp.
        assertEquals(context.getTimestamp().getTime(), ((java.sql.Date) data("_TransactionSqlDate")).getTime());
        Cif cif = new Cif();
        cif.setId("CIF9");
        cif.setBranchId("B1");
        cif.setCifSeq(new Long(9));
        user.setCif(cif);
        account("C2", "common");
        run("<sequence><sqlInsert sqlName='insert' prepareCommonFields='true'/>"
                + "<sqlQueryObject sqlName='find' resultName='row'/></sequence>");
        assertData(context, new Object[] {"_CifNo", "CIF9", "_BranchId", "B1", "_CifSeq", new Long(9)});
        // Reading cifNo back from the stored row shows the insert statement used the prepared
        // _CifNo.
        assertEquals("CIF9", ((Map) data("row")).get("cifNo"));
    }

    @Test
    public void transactionalSequenceRollsBackWhenAChildFails() throws Exception {
        account("T1", "tx");
        Exception e = failure("<sequence transactionEnabled='true'><sqlInsert sqlName='insert'/>"
                + "<throwException messageId='stop'/></sequence>");
        // throwException raises a ValidationRuntimeException by default.
        assertEquals(ValidationRuntimeException.class, e.getClass());
        e = failure("<sequence transactionEnabled='true'><sqlInsert sqlName='insert'/>"
                + "<throwException messageId='halt' validationException='false'/></sequence>");
        // validationException='false' gives a PeRuntimeException whose message is the messageId.
        assertEquals(PeRuntimeException.class, e.getClass());
        assertEquals("halt", e.getMessage());
        // The empty list shows both failed sequences rolled back their T1 insert.
        assertEquals(Collections.EMPTY_LIST, run("<sqlQueryList sqlName='list' checkNoRows='false'/>").getData("_LISTRESULT"));
        run("<sequence transactionEnabled='true'><sqlInsert sqlName='insert'/></sequence>");
        // Without checkNoRows='false' this query would fail if empty, so success proves the
        // successful sequence committed.
        assertNotNull(run("<sqlQueryList sqlName='list'/>").getData("_LISTRESULT"));
    }

    @Test
    public void resolveExceptionDescribesTheDatabaseError() throws Exception {
        // The catch with test='true' handles the failure; resolveException fills _RejCode and
        // _RejMessage.
        run("<try><sqlUpdate sqlName='badUpdate'/><catch test='true'><resolveException/></catch></try>");
        assertEquals("ibs_db_err", data("_RejCode"));
        // The test expects the message to start with the driver's error code and SQL state in this
        // fixed form.
        assertTrue((String) data("_RejMessage"), ((String) data("_RejMessage")).startsWith("ErrorCode:42122,SQLState:42S22,"));
    }
}
