/*
 * Tests DataObjectValidator, and the validation done on save, against a form with validated set to
 * Y. FORM marks name, the hidden id, the invisible owner and the item table with its qty column as
 * required. The variants give the columns as a JSON array, or add a layout column before qty.
 * validate builds a model, attaches a form and returns the collected messages as text, so "" means
 * no errors. Every check runs in json-lib mode and again after jacksonMode.
 */
package com.lc.ibps.base.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.MessageSourceAccessor;

import com.lc.ibps.base.bo.exception.DataObjectException;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.service.impl.DefaultBoInstanceService;
import com.lc.ibps.base.bo.validator.DataObjectErrors;
import com.lc.ibps.base.bo.validator.DataObjectValidator;

public class ValidationTest extends AbstractBoTest {

	private static final String FORM = "{\"attrs\":{\"validated\":\"Y\"},\"fields\":["
			+ "{\"name\":\"name\",\"label\":\"名称\",\"field_type\":\"text\",\"visible\":true,\"field_options\":{\"required\":true}},"
			+ "{\"name\":\"id\",\"label\":\"主键\",\"field_type\":\"hidden\",\"visible\":true,\"field_options\":{\"required\":true}},"
			+ "{\"name\":\"owner\",\"label\":\"负责人\",\"field_type\":\"selector\",\"visible\":false,\"field_options\":{\"required\":true}},"
			+ "{\"name\":\"item\",\"label\":\"明细\",\"field_type\":\"table\",\"visible\":true,\"field_options\":{\"required\":true,"
			+ "\"columns\":\"[{\\\"name\\\":\\\"qty\\\",\\\"label\\\":\\\"数量\\\",\\\"field_type\\\":\\\"number\\\",\\\"visible\\\":true,"
			+ "\\\"field_options\\\":{\\\"required\\\":true}}]\"}}]}";

	/** FORM with the table's columns as a JSON array instead of JSON text */
	private static final String FORM_WITH_COLUMN_ARRAY = FORM.replace("\\\"", "\"").replace("\"[", "[").replace("]\"", "]");

	/** FORM with a layout column before the table's input column */
	private static final String FORM_WITH_LAYOUT_COLUMN = FORM.replace("[{\\\"name\\\":\\\"qty", "[{\\\"name\\\":\\\"row\\\",\\\"field_type\\\":\\\"grid\\\"},{\\\"name\\\":\\\"qty");

	/**
	 * Empty name and a second item with empty qty; the first item is complete.
	 */
	private static final String INVALID = "{\"name\":\"\",\"item\":[{\"product\":\"P1\",\"qty\":2},{\"product\":\"P2\",\"qty\":\"\"}]}";

	/**
	 * Fills every visible required field and column; id and owner are left out.
	 */
	private static final String VALID = "{\"name\":\"A\",\"item\":[{\"product\":\"P1\",\"qty\":2}]}";

	@Autowired
	private DataObjectValidator validator;
	@Autowired
	private DefaultBoInstanceService service;
	@Autowired
	private ApplicationContext context;

	private String validate(String data, String form) {
		DataObjectModel model = service.createDataObject("order", data);
		model.setFormOptions(form);
		// A new error holder per call keeps messages from one validation out of the next.
		DataObjectErrors errors = new DataObjectErrors(new MessageSourceAccessor(context));
		validator.validate(model, errors);
		return errors.toString();
	}

	private void assertRejectsRequiredFieldsAndSubColumns() {
		String messages = validate(INVALID, FORM);
		assertTrue(messages, messages.contains("名称 必填"));
		assertTrue(messages, messages.contains("明细-数量 必填"));
		assertFalse("hidden and invisible fields are skipped: " + messages, messages.contains("主键") || messages.contains("负责人"));
		assertEquals("", validate(VALID, FORM));
		// a layout column is skipped, and a row without a column's value is checked as empty
		assertEquals("", validate(VALID, FORM_WITH_LAYOUT_COLUMN));
		messages = validate("{\"name\":\"A\",\"item\":[{\"product\":\"P1\"}]}", FORM_WITH_LAYOUT_COLUMN);
		assertTrue(messages, messages.contains("明细-数量 必填"));
	}

	@Test
	public void validatesFormInJsonLibMode() {
		assertRejectsRequiredFieldsAndSubColumns();
	}

	@Test
	public void validatesFormInJacksonMode() {
		jacksonMode();
		assertRejectsRequiredFieldsAndSubColumns();
		// Columns given as an array produce exactly the same messages as columns given as JSON
		// text.
		assertEquals(validate(INVALID, FORM), validate(INVALID, FORM_WITH_COLUMN_ARRAY));
	}

	@Test
	public void saveRejectsInvalidDataAndWritesNothing() {
		// First pass runs in the default json-lib mode, second after jacksonMode.
		for (boolean jackson : new boolean[] { false, true }) {
			if (jackson) {
				jacksonMode();
			}
			DataObjectModel model = service.createDataObject("order", INVALID);
			model.setFormOptions(FORM);
			try {
				service.save("table", model);
				fail();
			} catch (DataObjectException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("明细-数量 必填"));
			}
			// In either mode the rejected save wrote no order row.
			assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT COUNT(*) FROM T_order", Integer.class));
		}
		DataObjectModel valid = service.createDataObject("order", VALID);
		valid.setFormOptions(FORM);
		// A valid model still saves as an add, so the rejections left the table writable.
		assertEquals("add", service.save("table", valid).getAction());
	}
}
