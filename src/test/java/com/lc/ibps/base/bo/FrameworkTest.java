/*
 * Tests the repository's cache of BoInstancePo objects and the SQL that the physical table handler
 * generates. Repository reads are cached until an update evicts them, and under setForUpdate they
 * return a separate copy. The handler writes ? placeholders unless setMybatisNamedParamter is set.
 * Each flag is cleared in a finally block so it cannot leak into later calls.
 */
package com.lc.ibps.base.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.lc.ibps.base.bo.domain.BoInstance;
import com.lc.ibps.base.bo.handler.PhysicalTableDataHandler;
import com.lc.ibps.base.bo.model.SqlMapVo;
import com.lc.ibps.base.bo.persistence.entity.BoInstancePo;
import com.lc.ibps.base.bo.repository.BoTableRepository;
import com.lc.ibps.base.bo.repository.impl.BoInstanceRepositoryImpl;
import com.lc.ibps.base.framework.id.UniqueIdUtil;

public class FrameworkTest extends AbstractBoTest {

	@Autowired
	private BoInstanceRepositoryImpl repository;
	@Autowired
	private PhysicalTableDataHandler handler;
	@Autowired
	private BoTableRepository boTableRepository;

	@Test
	public void cachedGetHandsOutCopiesUnderForUpdateAndUpdateEvicts() {
		BoInstancePo po = new BoInstancePo();
		po.setId(UniqueIdUtil.getId());
		po.setDefId("def-order-1");
		po.setData("{\"a\":1}");
		BoInstance domain = repository.newInstance();
		domain.setData(po);
		domain.create();

		BoInstancePo cached = repository.get(po.getId());
		// Two plain reads return the same cached object.
		assertSame(cached, repository.get(po.getId()));
		repository.setForUpdate();
		BoInstancePo copy;
		try {
			copy = repository.get(po.getId());
		} finally {
			// Clearing the flag in finally restores cached reads even if get throws.
			repository.removeForUpdate();
		}
		assertNotSame(cached, copy);
		assertEquals("{\"a\":1}", copy.getData());

		copy.setData("{\"a\":2}");
		BoInstance update = repository.newInstance();
		update.setData(copy);
		update.update();
		BoInstancePo fresh = repository.get(po.getId());
		// The update evicted the cached entry, so the next read is a new object with the new data.
		assertNotSame(cached, fresh);
		assertEquals("{\"a\":2}", fresh.getData());
	}

	@Test
	public void genSqlMapWritesNamedParametersOnlyUnderTheFlag() {
		Map<String, Object> order = new HashMap<String, Object>();
		order.put("id", "o1");
		order.put("item", Arrays.asList(new HashMap<String, Object>()));
		Map<String, Object> instData = new HashMap<String, Object>();
		instData.put("order", order);
		List<SqlMapVo> plain = handler.genSqlMap(boTableRepository.getByDefCode("order", 1), instData, "del", new HashMap<String, Object>());
		// Deletion removes item rows by ORDER_ID_ before the order row.
		assertEquals("DELETE FROM T_item WHERE ORDER_ID_ = ?", plain.get(0).getSql());
		// Only the order statement is flagged main and carries the main key o1.
		assertEquals("DELETE FROM T_order WHERE ID_ = ?/true/o1", plain.get(1).getSql() + "/" + plain.get(1).isMain() + "/" + plain.get(1).getMainKey());
		handler.setMybatisNamedParamter();
		try {
			List<SqlMapVo> named = handler.genSqlMap(boTableRepository.getByDefCode("order", 1), instData, "add", new HashMap<String, Object>());
			assertTrue(named.get(0).getSql(), named.get(0).getSql().startsWith("INSERT INTO T_order (ID_, NAME_") && named.get(0).getSql().contains("#{param11}"));
			// The second statement's last parameter is the order id o1, although the item map was
			// empty.
			assertEquals("o1", named.get(1).getParams().get(0)[named.get(1).getParams().get(0).length - 1]);
		} finally {
			handler.removeMybatisNamedParamter();
		}
	}
}
