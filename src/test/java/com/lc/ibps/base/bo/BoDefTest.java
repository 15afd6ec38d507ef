package com.lc.ibps.base.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.annotation.Autowired;

import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.domain.BoTableRel;
import com.lc.ibps.base.bo.persistence.builder.BoDefBuilder;
import com.lc.ibps.base.bo.persistence.builder.BoTableBuilder;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.persistence.vo.TreeVo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.repository.BoTableRepository;
import com.lc.ibps.base.bo.repository.impl.BoDefRepositoryImpl;
import com.lc.ibps.base.framework.table.model.Table;
import com.lc.ibps.base.saas.context.TenantContext;

/**
 * Tests business-object definition building and repository behaviour against the example data.
 * Definitions and tables are parsed from JSON in json-lib and Jackson modes and round-tripped
 * through each data format. Other tests fill table and field names from table metadata, build
 * trees, and check caching and for-update copies, code checks, relation lookups, XML export and
 * table-relation deletes.
 */
public class BoDefTest extends AbstractBoTest {

	/**
	 * An array holding definition d1, "order", version 3, with attributes id and amount (format
	 * 0.00). Inside it sits sub-definition d2, "item", version 1, with attribute qty.
	 */
	private static final String DEF_JSON = "[{\"id\":\"d1\",\"code\":\"order\",\"name\":\"订单\",\"version\":3,\"boType\":\"object\","
			+ "\"attrList\":[{\"id\":\"a1\",\"code\":\"id\",\"name\":\"主键\",\"dataType\":\"varchar\"},"
			+ "{\"id\":\"a2\",\"code\":\"amount\",\"name\":\"金额\",\"dataType\":\"number\",\"format\":\"0.00\"}],"
			+ "\"subDefList\":[{\"id\":\"d2\",\"code\":\"item\",\"name\":\"明细\",\"version\":1,"
			+ "\"attrList\":[{\"id\":\"a3\",\"code\":\"qty\",\"name\":\"数量\",\"dataType\":\"number\"}]}]}]";

	/**
	 * Table t1, T_order, for order version 1, mapping AMOUNT_ to amount. It holds sub-table t2,
	 * T_item, mapping QTY_ to qty.
	 */
	private static final String TABLE_JSON = "[{\"id\":\"t1\",\"name\":\"T_order\",\"defCode\":\"order\",\"defVersion\":1,\"pkColumn\":\"ID_\","
			+ "\"columnList\":[{\"name\":\"AMOUNT_\",\"attrCode\":\"amount\"}],"
			+ "\"subTableList\":[{\"id\":\"t2\",\"name\":\"T_item\",\"defCode\":\"item\",\"defVersion\":1,\"pkColumn\":\"ID_\","
			+ "\"columnList\":[{\"name\":\"QTY_\",\"attrCode\":\"qty\"}]}]}]";

	/**
	 * Gives each test a fresh directory for export files and removes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Autowired
	private BoDefRepository boDefRepository;
	/**
	 * The concrete bean is injected alongside the interface so the test can call setForUpdate and
	 * removeForUpdate.
	 */
	@Autowired
	private BoDefRepositoryImpl boDefRepositoryImpl;
	@Autowired
	private BoTableRepository boTableRepository;

	/**
	 * Flattens a definition recursively; for example, sub-definition d2 becomes
	 * "d2/item/1/[qty:number:null][]" because qty has no format and item has no subs.
	 */
	private static String describe(BoDefPo po) {
		return po.getId() + "/" + po.getCode() + "/" + po.getVersion() + "/" + po.getAttrList().stream()
				.map(a -> a.getCode() + ":" + a.getDataType() + ":" + a.getFormat()).collect(Collectors.toList())
				+ po.getSubDefList().stream().map(BoDefTest::describe).collect(Collectors.toList());
	}

	@Test
	public void buildsTheSameDefinitionInBothModes() {
		BoDefPo jsonLib = BoDefBuilder.build(DEF_JSON, "table");
		BoDefPo fromDb = BoDefBuilder.buildFromDB(DEF_JSON, "table");
		// Switched only after the two json-lib builds, so the same input is parsed once in each
		// mode.
		jacksonMode();
		BoDefPo jackson = BoDefBuilder.build(DEF_JSON, "table");
		// Attribute id has no format key, so its format prints as null, while amount keeps "0.00";
		// the sub-definition's part comes last.
		String expected = "d1/order/3/[id:varchar:null, amount:number:0.00][d2/item/1/[qty:number:null][]]";
		assertEquals(expected, describe(jsonLib));
		assertEquals(expected, describe(fromDb));
		assertEquals(expected, describe(jackson));
		// Only the Jackson build is checked for carrying the saveType argument.
		assertEquals("table", jackson.getSaveType());
		// An empty array is expected to build no definition at all.
		assertNull(BoDefBuilder.build("[]", "table"));
	}

	@Test
	public void repositoryLoadsAndParsesEachFormat() {
		BoDefPo po = BoDefBuilder.build(DEF_JSON, "table");
		String jsonLibText = boDefRepository.load(po, DataFormat.JSON);
		String jacksonText = boDefRepository.load(po, DataFormat.JACKSON);
		// Each text is parsed with the other library, so the two formats must be readable by both.
		assertEquals(describe(po), describe(boDefRepository.parse(jsonLibText, DataFormat.JACKSON)));
		assertEquals(describe(po), describe(boDefRepository.parse(jacksonText, DataFormat.JSON)));
		// Through the repository, the XML format is expected to give null for both load and parse.
		assertNull(boDefRepository.load(po, DataFormat.XML));
		assertNull(boDefRepository.parse(jacksonText, DataFormat.XML));
	}

	@Test
	public void updatesDefinitionFromTableMetadata() {
		BoDefPo po = BoDefBuilder.build(DEF_JSON, "table");
		// Metadata for order version 1 comes from the example tables, not from TABLE_JSON.
		Map<String, Table> tableMap = new HashMap<String, Table>(BoTableBuilder.buildTableMap(boTableRepository.getByDefCode("order", 1)));
		// Expected to write table names onto the definition and its sub-definition, and column
		// names onto attributes matched by code.
		BoDefBuilder.updateFromTable(po, tableMap);
		assertEquals("T_order", po.getTblName());
		assertEquals("AMOUNT_", po.getAttr("amount").getFieldName());
		assertEquals("T_item", po.getSubDefList().get(0).getTblName());
		assertEquals("QTY_", po.getSubDefList().get(0).getAttr("qty").getFieldName());
	}

	@Test
	public void buildsTableFromStoredJsonInBothModes() {
		// Runs json-lib first and then Jackson in one test; Jackson mode stays on until the @After
		// method clears it.
		for (boolean jackson : new boolean[] { false, true }) {
			if (jackson) {
				jacksonMode();
			}
			BoTablePo table = BoTableBuilder.buildFromDB(TABLE_JSON);
			assertEquals("QTY_", table.getSubTableByName("T_item").getColumnList().get(0).getName());
			Map<String, BoTablePo> tableMap = BoTableBuilder.buildTableMap(table);
			// The map has one key per defCode, root and sub alike; sorting makes the comparison
			// independent of map order.
			assertEquals(Arrays.asList("item", "order"), tableMap.keySet().stream().sorted().collect(Collectors.toList()));
			assertEquals("amount", tableMap.get("order").getColumnList().get(0).getAttrCode());
		}
	}

	@Test
	public void listsDefinitionsWithVersionCounts() {
		List<BoDefPo> list = BoDefBuilder.buildList(boDefRepository.findByCode("order"));
		// The example data holds two order definitions, and the first reports a version count of
		// 2.
		assertEquals(2, list.size());
		assertEquals(Integer.valueOf(2), list.get(0).getVersionCount());
	}

	@Test
	public void buildsTreeWithTableAndFieldNodes() {
		List<TreeVo> tree = BoDefBuilder.buildBoTree(boDefRepository.getByCode("order"), "0");
		// Expects 11 nodes: the order table first, the amount field at index 3, the item sub-table
		// under def-order-1 at index 7 and the qty sub-field last.
		assertEquals(11, tree.size());
		assertEquals("table/order", tree.get(0).getNodeType() + "/" + tree.get(0).getCode());
		assertEquals("field/amount/number", tree.get(3).getNodeType() + "/" + tree.get(3).getCode() + "/" + tree.get(3).getType());
		assertEquals("subTable/item/def-order-1", tree.get(7).getNodeType() + "/" + tree.get(7).getCode() + "/" + tree.get(7).getParentId());
		assertEquals("subField/qty", tree.get(10).getNodeType() + "/" + tree.get(10).getCode());
	}

	@Test
	public void treeKeepsSubDefinitionsOfADefinitionWithoutAttributes() {
		BoDefPo po = BoDefBuilder.build(DEF_JSON, "table");
		// Even with the root's attributes removed, the tree must still list the sub-definition and
		// its field.
		po.setAttrList(Collections.emptyList());
		List<TreeVo> tree = BoDefBuilder.buildBoTree(po, "0");
		assertEquals(Arrays.asList("table", "subTable", "subField"), tree.stream().map(TreeVo::getNodeType).collect(Collectors.toList()));
	}

	@Test
	public void loadsDefinitionWithAttributesFieldNamesAndSubs() {
		BoDefPo order = boDefRepository.getByDefId("def-order-1");
		assertEquals("T_order", order.getTblName());
		// Six attributes for order version 1 come from the example data.
		assertEquals(6, order.getAttrList().size());
		assertEquals("ORDER_NO_", order.getAttr("orderNo").getFieldName());
		BoDefPo item = order.getSubDefList().get(0);
		// The sub-definition carries its foreign-key column and the parent attribute it refers to.
		assertEquals("item/T_item/ORDER_ID_/id", item.getCode() + "/" + item.getTblName() + "/" + item.getFk() + "/" + item.getFkRelAttribute().getCode());
		assertEquals("QTY_", item.getAttr("qty").getFieldName());
		assertEquals("rel-order-item", item.getBoDefRelList().get(0).getId());

		assertEquals("def-order-1", boDefRepository.getByCode("order").getId());
		BoDefPo second = boDefRepository.getByCode("order", 2);
		assertEquals("def-order-2/2", second.getId() + "/" + second.getAttrList().size());

		// Sub-definitions load here with empty attribute lists, and loadAttr then fills in item's
		// three attributes.
		BoDefPo withoutAttrs = boDefRepository.loadSubWithoutAttrByCode("order", 1);
		assertTrue(withoutAttrs.getAttrList().isEmpty());
		assertEquals("item", withoutAttrs.getSubDefList().get(0).getCode());
		assertEquals(3, boDefRepository.loadAttr(withoutAttrs.getSubDefList().get(0)).getAttrList().size());
	}

	@Test
	public void cachesDefinitionsPerTenantAndCopiesForUpdate() {
		BoDefPo first = boDefRepository.getByDefId("def-order-1");
		// Reading the same id twice is expected to return the very same cached instance.
		assertSame(first, boDefRepository.getByDefId("def-order-1"));
		boDefRepositoryImpl.setForUpdate();
		try {
			BoDefPo copy = boDefRepository.getByDefId("def-order-1");
			assertNotSame(first, copy);
			assertEquals(describe(first), describe(copy));
		} finally {
			// Clears this thread's flag even when an assertion fails, so later reads are not
			// copies.
			boDefRepositoryImpl.removeForUpdate();
		}
		// Switching tenant must give a different instance, so cached definitions are kept per
		// tenant.
		TenantContext.setCurrentTenantId("t2");
		assertNotSame(first, boDefRepository.getByDefId("def-order-1"));
	}

	@Test
	public void checksCodes() {
		assertTrue(boDefRepository.isExistsCode("order", "Y", null));
		// Passing the definition's own id excludes it, so its own code does not count as taken.
		assertFalse(boDefRepository.isExistsCode("order", "Y", "def-order-1"));
		assertTrue(boDefRepository.isExistsCode("item", "Y", "def-order-1", null));
		// Under def-order-2, the code item is expected to be free.
		assertFalse(boDefRepository.isExistsCode("item", "Y", "def-order-2", null));

		BoDefPo po = BoDefBuilder.build(DEF_JSON, "table");
		po.setCode("invoice");
		// The root is renamed to an unused code, yet the check still finds the sub-definition's
		// code item.
		assertTrue("the sub-definition's code is taken", boDefRepository.isExists(po));
		po.getSubDefList().clear();
		assertFalse(boDefRepository.isExists(po));
	}

	@Test
	public void findsRelatedDefinitions() {
		// The relation type is tried in upper case, lower case and as null, and each form must be
		// accepted.
		assertEquals("def-order-1", boDefRepository.findById("def-item-1", "SUB").get(0).getId());
		assertEquals("def-item-1", boDefRepository.findById("def-order-1", "parent").get(0).getId());
		assertEquals("def-item-1", boDefRepository.findById("def-order-1", null).get(0).getId());
		assertEquals("def-order-1", boDefRepository.findByCode("item", "sub").get(0).getId());
		assertEquals("def-item-1", boDefRepository.findByCode("order", "parent").get(0).getId());
		// A code with no relations gives null rather than an empty list.
		assertNull(boDefRepository.findByCode("invoice", "sub"));
	}

	@Test
	public void exportsDefinitionsToXml() throws Exception {
		File dir = folder.newFolder();
		boDefRepository.exportBo(Collections.singletonList("def-order-1"), dir.getPath());
		File[] files = dir.listFiles();
		assertEquals(1, files.length);
		// The name must be boDef_, then exactly 17 digits, then .xml.
		assertTrue(files[0].getName().matches("boDef_\\d{17}\\.xml"));
		String xml = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(xml.contains("<id>def-order-1</id>"));
		assertTrue(xml.contains("<id>def-item-1</id>"));
		assertTrue(xml.contains("<id>rel-order-item</id>"));
	}

	@Test
	public void exportsTheDefIdParentsSubsForm() throws Exception {
		File dir = folder.newFolder();
		// A single entry of the form defId:parents:subs, here with the subs part empty.
		boDefRepository.exportBo(Collections.singletonList("def-item-1:def-order-1:"), dir.getPath());
		String xml = new String(Files.readAllBytes(dir.listFiles()[0].toPath()), StandardCharsets.UTF_8);
		// The parent order must be written before item.
		assertTrue(xml.indexOf("<code>order</code>") < xml.indexOf("<code>item</code>"));
		assertTrue(xml.contains("<id>rel-order-item</id>"));
	}

	@Test
	public void deletesTableRelationsByParentAndByPath() {
		new BoTableRel().deleteByParentId("tbl-order");
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT COUNT(*) FROM BO_TABLE_REL", Integer.class));
		// Reloads the full example data so the path deletes start from every relation row.
		loadExample();
		new BoTableRel().deleteByPath("tbl-item");
		// Deleting by the item path leaves one row, and deleting by the order path then removes
		// the rest.
		assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT COUNT(*) FROM BO_TABLE_REL", Integer.class));
		new BoTableRel().deleteByPath("tbl-order");
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT COUNT(*) FROM BO_TABLE_REL", Integer.class));
	}
}
