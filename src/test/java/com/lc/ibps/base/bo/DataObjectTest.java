/*
 * Integration tests drive DefaultBoInstanceService through the order business object and its item
 * sub-table. They cover building data objects and merging JSON into them, and saving in table,
 * instance and all modes. They also cover reading back, updating, removing physically and by
 * logic, refusing stale page versions, and handing back serial numbers. Tests seed orders with
 * saveNewOrder, then read the tables directly through the inherited jdbc helper via row and count,
 * so assertions check stored columns and not only service results. Many assertions join several
 * values with "/" to compare them in one string.
 */
package com.lc.ibps.base.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.model.BoResultVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.bo.service.impl.DefaultBoInstanceService;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.identifier.api.IIdentifierService;

public class DataObjectTest extends AbstractBoTest {

	/**
	 * Order fixture with two item rows, P1 with qty 2 and P2 with qty 3; saving it in table mode
	 * yields one T_order row and two T_item rows.
	 */
	private static final String ORDER = "{\"name\":\"A\",\"amount\":12.5,\"sex\":\"1\","
			+ "\"item\":[{\"product\":\"P1\",\"qty\":2},{\"product\":\"P2\",\"qty\":3}]}";

	/**
	 * Form options with one autoNumber field named orderNo whose identity is orderNo; once
	 * attached to a model, they make save fill order.orderNo from the identifier service.
	 */
	private static final String SERIAL_FORM = "{\"fields\":[{\"name\":\"orderNo\",\"field_type\":\"autoNumber\",\"field_options\":{\"identity\":\"orderNo\"}}]}";

	@Autowired
	private DefaultBoInstanceService service;
	@Autowired
	private BoInstanceRepository boInstanceRepository;
	@Autowired
	private IIdentifierService identifierService;

	private Map<String, Object> row(String table, String id) {
		// The table name is concatenated because JDBC placeholders bind only values; queryForMap
		// throws unless exactly one row matches the id.
		return jdbc.queryForMap("SELECT * FROM " + table + " WHERE ID_ = ?", id);
	}

	private int count(String sql, Object... args) {
		// Binds args to the ? placeholders in order; every caller passes a COUNT query, which
		// returns exactly one row.
		return jdbc.queryForObject(sql, Integer.class, args);
	}

	private String saveNewOrder() {
		// Saves ORDER in table mode and returns the new order id, giving a test a stored order
		// with two items to work on.
		return service.save("table", service.createDataObject("order", ORDER)).getResultId();
	}

	@Test
	public void createsDataObjectsInEachForm() {
		DataObjectModel byCode = service.createDataObject("order");
		// A model built from the code alone carries definition def-order-1, empty JSON data "{}",
		// tenant t1 and user u1.
		assertEquals("def-order-1/{}/t1/u1", byCode.getDefId() + "/" + byCode.getData() + "/" + byCode.getTenantId() + "/" + byCode.getCurUserId());
		assertEquals("def-order-2", service.createDataObject("order", 2).getBoDef().getId());
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("name", "B");
		assertEquals("B", service.createDataObject("order", data).getString("order.name"));
		DataObjectModel versioned = service.createDataObject("order", 2, ORDER);
		// Sub-table rows come back as JSON text; index 1 is the second item, so P2 shows the array
		// order is kept.
		assertEquals("def-order-2/P2", versioned.getDefId() + "/" + JacksonUtil.getDTOList(versioned.get("item").toString(), Map.class).get(1).get("product"));
	}

	@Test
	public void rejectsMissingArguments() {
		// Each pair holds the expected message and the name of the argument the loop leaves empty.
		String[][] cases = { { "bo定义编码为空", "code" }, { "bo定义版本为空", "version" }, { "bo定义数据为空", "data" }, { "bo数据保存模式为空", "mode" } };
		for (String[] c : cases) {
			try {
				if ("code".equals(c[1])) {
					service.createDataObject("");
				} else if ("version".equals(c[1])) {
					// The casts pick the overload: Integer selects the version overload, Object
					// the data overload.
					service.createDataObject("order", (Integer) null);
				} else if ("data".equals(c[1])) {
					service.createDataObject("order", (Object) "");
				} else {
					service.save("", service.createDataObject("order"));
				}
				// Reached only when no exception was thrown; fail raises an AssertionError, which
				// the BoBaseException catch does not swallow, and c[1] names the case.
				fail(c[1]);
			} catch (BoBaseException e) {
				assertEquals(c[0], e.getMessage());
			}
		}
	}

	@Test
	public void mergesDataIntoADataObject() {
		DataObjectModel model = service.createDataObject("order", ORDER);
		// Merging overrides name, adds owner and leaves keys absent from the patch, such as item,
		// untouched.
		service.mergerDataObject(model, "{\"name\":\"C\",\"owner\":\"u2\"}");
		assertEquals("C/u2/P1", model.getString("order.name") + "/" + model.getString("order.owner") + "/"
				+ JacksonUtil.getDTOList(model.get("item").toString(), Map.class).get(0).get("product"));
	}

	@Test
	public void savesNewOrderWithItemsToTables() {
		BoResultVo result = service.save("table", service.createDataObject("order", ORDER));
		assertEquals("table/add", result.getSaveMode() + "/" + result.getAction());
		Map<String, Object> order = row("T_order", result.getResultId());
		// A new order starts at VERSION_ 1 and records tenant t1 and creator u1.
		assertEquals("A/1/t1/u1", order.get("NAME_") + "/" + order.get("VERSION_") + "/" + order.get("TENANT_ID_") + "/" + order.get("CREATE_BY_"));
		assertEquals(2, count("SELECT COUNT(*) FROM T_item WHERE ORDER_ID_ = ? AND PRODUCT_ IN (?, ?)", result.getResultId(), "P1", "P2"));
	}

	@Test
	public void readsADataObjectBackWithItsItems() {
		String id = saveNewOrder();
		DataObjectModel model = service.getDataObject("table", id, "order");
		assertEquals(id + "/A/1", model.getId() + "/" + model.getString("order.name") + "/" + model.getVersion());
		List<Map> items = JacksonUtil.getDTOList(model.get("item").toString(), Map.class);
		assertEquals(2, items.size());
		// An unknown id yields a model with data "{}" instead of an exception.
		assertEquals("{}", service.getDataObject("table", "missing", "order", 1).getData());
	}

	@Test
	public void updatesAnOrderAndReplacesItsItems() {
		String id = saveNewOrder();
		// Switching the user makes UPDATE_BY_ distinguishable from the creator u1.
		ContextUtil.setCurrentUserId("u2");
		DataObjectModel model = service.getDataObject("table", id, "order", 1);
		service.mergerDataObject(model, "{\"name\":\"B\",\"item\":[{\"product\":\"P3\",\"qty\":1}]}");
		BoResultVo result = service.save("table", model);
		// Saving a model that was read back is an update that keeps the same id.
		assertEquals("upd/" + id, result.getAction() + "/" + result.getResultId());
		Map<String, Object> order = row("T_order", id);
		// The update bumps VERSION_ from 1 to 2.
		assertEquals("B/2/u2", order.get("NAME_") + "/" + order.get("VERSION_") + "/" + order.get("UPDATE_BY_"));
		// Items are replaced, not merged: P1 and P2 are gone and only P3 remains.
		assertEquals(1, count("SELECT COUNT(*) FROM T_item WHERE ORDER_ID_ = ?", id));
		assertEquals("P3", jdbc.queryForObject("SELECT PRODUCT_ FROM T_item WHERE ORDER_ID_ = ?", String.class, id));
	}

	@Test
	public void savesAndReadsInstances() {
		BoResultVo result = service.save("instance", service.createDataObject("order", ORDER));
		assertEquals("instance/add", result.getSaveMode() + "/" + result.getAction());
		DataObjectModel model = service.getDataObject("instance", result.getResultId(), "order");
		assertEquals("A", model.getString("order.name"));
		service.mergerDataObject(model, "{\"name\":\"D\"}");
		assertEquals("upd", service.save("instance", model).getAction());
		// Instance mode keeps the whole object as JSON in BO_INST.DATA_, so the merged name D
		// appears in that text.
		assertTrue(jdbc.queryForObject("SELECT DATA_ FROM BO_INST WHERE ID_ = ?", String.class, result.getResultId()).contains("\"D\""));
		// Instance mode writes nothing to the physical order table.
		assertEquals(0, count("SELECT COUNT(*) FROM T_order"));
	}

	@Test
	public void savesToTableAndInstanceInModeAll() {
		BoResultVo result = service.save("all", service.createDataObject("order", ORDER));
		assertEquals("all/add", result.getSaveMode() + "/" + result.getAction());
		assertEquals(1, count("SELECT COUNT(*) FROM T_order"));
		// In all mode the returned id keys both the T_order row and the BO_INST row.
		assertEquals(1, count("SELECT COUNT(*) FROM BO_INST WHERE ID_ = ?", result.getResultId()));
	}

	@Test
	public void removesDataObjects() {
		String first = saveNewOrder();
		String second = saveNewOrder();
		// The two calls cover the overloads without and with a version; a sum of zero shows both
		// orders and all four of their items were deleted.
		service.removeDataObject("table", "order", new String[] { first });
		service.removeDataObject("table", "order", 1, new String[] { second });
		assertEquals(0, count("SELECT COUNT(*) FROM T_order") + count("SELECT COUNT(*) FROM T_item"));

		String instance = service.save("instance", service.createDataObject("order", ORDER)).getResultId();
		service.removeDataObject("instance", "order", new String[] { instance });
		assertEquals(0, count("SELECT COUNT(*) FROM BO_INST WHERE ID_ = ?", instance));
	}

	@Test
	public void removesByLogic() {
		String id = saveNewOrder();
		ContextUtil.setCurrentUserId("u3");
		// Logical removal goes through a domain object from the repository rather than through the
		// service.
		boInstanceRepository.newInstance().removeDataObjectByLogic("table", "order", 1, new String[] { id }, false);
		Map<String, Object> order = row("T_order", id);
		// The row stays, marked deleted, with the remover u3 as updater.
		assertEquals("deleted/u3", order.get("DATA_STATUS_") + "/" + order.get("UPDATE_BY_"));
		// Logical removal leaves both item rows in place.
		assertEquals(2, count("SELECT COUNT(*) FROM T_item WHERE ORDER_ID_ = ?", id));
		// Reading still returns the record, now with data status deleted.
		assertEquals("deleted", service.getDataObject("table", id, "order").getDataStatus());
	}

	@Test
	public void rejectsAStalePageVersionBeforeWriting() {
		String id = saveNewOrder();
		DataObjectModel model = service.getDataObject("table", id, "order");
		// With the form's conflict attribute set to Y, a page version differing from the stored
		// VERSION_ 1 is refused.
		model.setFormOptions("{\"attrs\":{\"conflict\":\"Y\"}}");
		service.mergerDataObject(model, "{\"name\":\"B\"}");
		model.setPageVersion(5);
		try {
			service.save("table", model);
			fail();
		} catch (BoBaseException e) {
			assertEquals("版本发生变化，数据已经被修改！", e.getMessage());
		}
		// NAME_ is still A, so the check ran before any write.
		assertEquals("A", row("T_order", id).get("NAME_"));
		// Once the page version matches the stored one, the same model saves as an update.
		model.setPageVersion(1);
		assertEquals("upd", service.save("table", model).getAction());
	}

	@Test
	public void fillsSerialNumbersAndGivesThemBackWhenTheSaveFails() {
		DataObjectModel model = service.createDataObject("order", ORDER);
		model.setFormOptions(SERIAL_FORM);
		String id = service.save("table", model).getResultId();
		String issued = (String) row("T_order", id).get("ORDER_NO_");
		// The issued number is stored in ORDER_NO_ and starts with the identity alias and a dash.
		assertTrue(issued.startsWith("orderNo-"));

		// The text amount makes this save fail after the serial number has been filled into the
		// model.
		DataObjectModel failing = service.createDataObject("order", "{\"name\":\"A\",\"amount\":\"not a number\"}");
		failing.setFormOptions(SERIAL_FORM);
		try {
			service.save("table", failing);
			fail();
		} catch (RuntimeException e) {
			// The failed order left no row; only the first order is stored.
			assertEquals(1, count("SELECT COUNT(*) FROM T_order"));
		}
		String givenBack = failing.getString("order.orderNo");
		// The model still holds its number and the identifier service issues that same number
		// next, so the failed save handed it back.
		assertEquals(givenBack, identifierService.getNextIdByAlias("orderNo").getData());
	}

	@Test
	public void filtersAnOutSubTableWithoutThePrefixOfTheSubBeforeIt() {
		// Registers an out-type business object log with attributes id and text only, related
		// one-to-many to order through ORDER_ID_, and maps three columns including EXTRA_, which
		// has no attribute.
		jdbc.execute("CREATE TABLE log (ID_ VARCHAR(64) PRIMARY KEY, ORDER_ID_ VARCHAR(64), TEXT_ VARCHAR(64), EXTRA_ VARCHAR(64))");
		jdbc.update("INSERT INTO BO_DEF VALUES (?, ?, ?, ?, ?, ?)", "def-log-1", "log", "日志", 1, "Y", "out");
		jdbc.update("INSERT INTO BO_ATTR VALUES (?, ?, ?, ?, ?, ?), (?, ?, ?, ?, ?, ?)",
				"attr-l1-01", "def-log-1", "id", "主键", "varchar", null, "attr-l1-02", "def-log-1", "text", "内容", "varchar", null);
		jdbc.update("INSERT INTO BO_DEF_REL VALUES (?, ?, ?, ?, ?, ?, ?)", "rel-order-log", "def-order-1", "def-log-1", "def-order-1", "ORDER_ID_", "id", "onetomany");
		jdbc.update("INSERT INTO BO_TABLE VALUES (?, ?, ?, ?, ?, ?)", "tbl-log", "log", "log", 1, "ID_", null);
		jdbc.update("INSERT INTO BO_ATTR_COLUMN VALUES (?, ?, ?, ?, ?), (?, ?, ?, ?, ?), (?, ?, ?, ?, ?)", "col-l-01", "def-log-1", "tbl-log", "id", "ID_",
				"col-l-02", "def-log-1", "tbl-log", "text", "TEXT_", "col-l-03", "def-log-1", "tbl-log", "extra", "EXTRA_");
		jdbc.update("INSERT INTO BO_TABLE_REL VALUES (?, ?, ?, ?, ?)", "trel-order-log", "tbl-order", "tbl-log", "tbl-order", "ORDER_ID_");
		try {
			TenantContext.setCurrentTenantId("tenant-with-log");
			String id = service.save("table", service.createDataObject("order", "{\"name\":\"A\",\"log\":[{\"text\":\"t\",\"extra\":\"x\"}]}")).getResultId();
			Map<String, Object> log = jdbc.queryForMap("SELECT TEXT_, EXTRA_ FROM log WHERE ORDER_ID_ = ?", id);
			// TEXT_ is written while EXTRA_ stays null, so the extra value in the input is
			// filtered out.
			assertEquals("t/null", log.get("TEXT_") + "/" + log.get("EXTRA_"));
		} finally {
			// Dropping the table and deleting both relation rows leave order no longer related to
			// log.
			jdbc.execute("DROP TABLE log");
			jdbc.update("DELETE FROM BO_DEF_REL WHERE ID_ = ?", "rel-order-log");
			jdbc.update("DELETE FROM BO_TABLE_REL WHERE ID_ = ?", "trel-order-log");
		}
	}
}
