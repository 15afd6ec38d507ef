/*
 * Indexes field settings by their "name" entry at construction. It then checks each indexed field
 * of a DataObjectModel through the Map overload of ValidateUtils. Data fields that have no
 * settings entry are never checked.
 */
package com.lc.ibps.base.bo.validator;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.validator.utils.ValidateUtils;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.MapUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.validation.Errors;

/**
 * 业务数据校验服务
 */
public class JacksonDataObjectValidatorService {

	// 校验设置
	private Map<String, Map<String, Object>> map = new HashMap<String, Map<String, Object>>();

	public JacksonDataObjectValidatorService(final List<Map<String, Object>> formOptions) {
		initValidatorSetting(formOptions);
	}

	/**
	 * 初始化校验设置
	 *
	 */
	private void initValidatorSetting(List<Map<String, Object>> options) {
		if (BeanUtils.isEmpty(options)) {
			return;
		}

		// Settings that share a name overwrite each other, so only the last one for a name is
		// kept.
		for (Map<String, Object> validator : options) {
			String name = MapUtil.getString(validator, "name");
			map.put(name, validator);
		}
	}

	/**
	 * HashMap iteration order is unspecified, so when several fields fail, their errors are
	 * recorded in no fixed order.
	 */
	public void validate(DataObjectModel dataObject, Errors errors) {
		// 表单字段校验
		for (Map.Entry<String, Map<String, Object>> entry : map.entrySet()) {
			String key = entry.getKey();
			Map<String, Object> fieldOption = entry.getValue();
			// Each value is looked up by the configured field name, whether or not the model holds
			// it.
			Object value = dataObject.get(key);
			//表单字段校验
			ValidateUtils.validate(fieldOption, value, errors);
		}
	}

}
