/*
 * Tests that FormAndDataTemplateOptimizeUtil adds sexLabel and ownerLabel values for dictionary
 * and selector fields, both to list rows and to a single record. It runs in json-lib mode and,
 * after jacksonMode, in Jackson mode, with the same rows and expectations, so both modes must give
 * identical labels. It also checks that an unknown dictionary raises a BaseException and that a
 * service-loaded analyser handles BoBaseException.
 */
package com.lc.ibps.base.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.service.impl.DefaultBoInstanceService;
import com.lc.ibps.base.bo.util.FormAndDataTemplateOptimizeUtil;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.spi.AbstractSpiExceptionService;
import com.lc.ibps.base.core.util.JacksonUtil;

import net.sf.json.JSONObject;

public class LabelTest extends AbstractBoTest {

	/**
	 * Two display columns: sex from the sex dictionary, shown by name and split on commas, and
	 * owner as a user selector storing ids.
	 */
	private static final String FIELDS = "[{\"name\":\"sex\",\"field_type\":\"dictionary\",\"field_options\":{\"dictionary\":\"sex\",\"display_mode\":\"name\",\"split\":\",\"}},"
			+ "{\"name\":\"owner\",\"field_type\":\"selector\",\"field_options\":{\"selector_type\":\"user\",\"store\":\"id\"}}]";

	@Autowired
	private DefaultBoInstanceService service;

	private static Map<String, Object> row(String sex, String owner) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("sex", sex);
		row.put("owner", owner);
		return row;
	}

	private static List<Map<String, Object>> rows() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// The rows cover several values each, empty and null values, and a user id u9 that the
		// expected labels leave out.
		rows.add(row("1,2", "u1,u2"));
		rows.add(row("", null));
		rows.add(row("2", "u3,u9"));
		return rows;
	}

	private static void assertRowLabels(List<Map<String, Object>> rows) {
		assertEquals("男,女/张三,李四", rows.get(0).get("sexLabel") + "/" + rows.get(0).get("ownerLabel"));
		// Empty or null values get no label keys at all rather than empty labels.
		assertFalse(rows.get(1).containsKey("sexLabel") || rows.get(1).containsKey("ownerLabel"));
		// Only u3 resolves, so the label is 王五 with nothing for u9.
		assertEquals("女/王五", rows.get(2).get("sexLabel") + "/" + rows.get(2).get("ownerLabel"));
	}

	@Test
	public void labelsListRowsInJsonLibMode() {
		Map<String, Object> responseData = new HashMap<String, Object>();
		responseData.put("display_columns", JacksonUtil.getDTOList(FIELDS, Map.class));
		List<Map<String, Object>> rows = rows();
		// json-lib mode takes the column settings as a JSONObject; Jackson mode takes the plain
		// map.
		FormAndDataTemplateOptimizeUtil.dataTemplateControlTransfer(rows, JSONObject.fromObject(responseData));
		assertRowLabels(rows);
	}

	@Test
	public void labelsListRowsInJacksonMode() {
		jacksonMode();
		Map<String, Object> responseData = new HashMap<String, Object>();
		responseData.put("display_columns", JacksonUtil.getDTOList(FIELDS, Map.class));
		List<Map<String, Object>> rows = rows();
		FormAndDataTemplateOptimizeUtil.dataTemplateControlTransfer(rows, responseData);
		assertRowLabels(rows);
	}

	private void assertRecordLabelledTwice() {
		DataObjectModel model = service.createDataObject("order", "{\"name\":\"A\",\"sex\":\"1\",\"owner\":\"u1,u9\",\"item\":[{\"qty\":2}]}");
		model.setFormOptions("{\"fields\":" + FIELDS + "}");
		FormAndDataTemplateOptimizeUtil.formControlTransfer(model);
		// The second pass must change neither the labels already set nor any other value.
		FormAndDataTemplateOptimizeUtil.formControlTransfer(model);
		Map<String, Object> data = JacksonUtil.toMap(model.getData());
		assertEquals("男/张三/A", data.get("sexLabel") + "/" + data.get("ownerLabel") + "/" + data.get("name"));
		// assertEquals boxes 2 to an Integer, so qty must still be an Integer after the round
		// trip, not a string or a Long.
		assertEquals(2, ((Map) ((List) data.get("item")).get(0)).get("qty"));
	}

	@Test
	public void labelsOneRecordInJsonLibMode() {
		assertRecordLabelledTwice();
	}

	@Test
	public void labelsOneRecordInJacksonMode() {
		jacksonMode();
		assertRecordLabelledTwice();
	}

	@Test
	public void failedDictionaryAnswerRaisesBaseException() {
		DataObjectModel model = service.createDataObject("order", "{\"sex\":\"1\"}");
		// Swapping the dictionary key to color points the field at a dictionary that does not
		// exist.
		model.setFormOptions("{\"fields\":" + FIELDS.replace("\"dictionary\":\"sex\"", "\"dictionary\":\"color\"") + "}");
		try {
			FormAndDataTemplateOptimizeUtil.formControlTransfer(model);
			fail();
		} catch (BaseException e) {
			assertEquals("数据字典[color]不存在", e.getMessage());
		}
	}

	@Test
	public void analysesBoExceptionsThroughTheServiceLoader() {
		for (AbstractSpiExceptionService analyser : ServiceLoader.load(AbstractSpiExceptionService.class)) {
			if (BoBaseException.class.getName().equals(analyser.getClassName())) {
				// The casts select the Exception and Throwable overloads; both return the message
				// unchanged.
				assertEquals("业务对象未生成物理表", analyser.doAnalysis((Exception) new BoBaseException("业务对象未生成物理表")));
				assertEquals("x", analyser.doAnalysis((Throwable) new BoBaseException("x")));
				// Stops at the first analyser for BoBaseException; reaching the fail below means
				// none was registered.
				return;
			}
		}
		fail("no analyser registered for " + BoBaseException.class.getName());
	}
}
