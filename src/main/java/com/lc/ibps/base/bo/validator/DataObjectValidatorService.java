/*
 * Validates a DataObjectModel against a JSON array of field options. For each option it reads the
 * value stored under the option's name and passes the value, the option and the shared Errors to
 * ValidateUtils.validate, so errors from all fields collect in one place.
 */
package com.lc.ibps.base.bo.validator;

import org.springframework.validation.Errors;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.validator.utils.ValidateUtils;
import com.lc.ibps.base.core.util.json.JsonUtil;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 业务数据校验服务（json-lib）
 */
public class DataObjectValidatorService {

	private final JSONArray fields;

	public DataObjectValidatorService(JSONArray fields) {
		// A null array is replaced by an empty one, so validate then loops zero times instead of
		// failing.
		this.fields = fields == null ? new JSONArray() : fields;
	}

	public void validate(DataObjectModel dataObject, Errors errors) {
		for (int i = 0; i < fields.size(); i++) {
			JSONObject fieldOption = fields.getJSONObject(i);
			Object value = dataObject.get(JsonUtil.getString(fieldOption, "name"));
			ValidateUtils.validate(value, fieldOption, errors);
		}
	}
}
