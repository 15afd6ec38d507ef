/*
 * Reads the form options JSON of a data object. Execute scans its field list and asks the
 * identifier service for the next number of each qualifying field, writing the number into the
 * data object under the field's name. IsOpenEsSyncOnline reads a flag from the same kind of
 * options text.
 */
package com.lc.ibps.base.bo.strategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.identifier.api.IIdentifierService;

/**
 * 保存前处理表单数据：为空的流水号字段取号
 */
public class FormDataExecutorStrategy {

	/**
	 * @return 本次取号用到的流水号别名，保存失败时按别名回收
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<String> execute(DataObjectModel dataObject) {
		List<String> aliases = new ArrayList<String>();
		// Without form options nothing is numbered and an empty list is returned.
		if (!JacksonUtil.isNotEmpty(dataObject.getFormOptions())) {
			return aliases;
		}
		List<Map<String, Object>> fields = MapUtil.get(JacksonUtil.toMap(dataObject.getFormOptions()), "fields", List.class, new ArrayList());
		for (Map<String, Object> field : fields) {
			// A field qualifies only if all three conditions hold: its type is the auto-number
			// key, its field_options carry a non-blank identity alias, and the data object has no
			// value under its name yet. A field already holding "A-001" keeps that value.
			String alias = MapUtil.getString((Map) MapUtil.get(field, "field_options"), "identity");
			String name = MapUtil.getString(field, "name");
			if (!FieldType.AUTO_NUMBER.key().equals(MapUtil.getString(field, "field_type")) || StringUtil.isBlank(alias)
					|| BeanUtils.isNotEmpty(dataObject.get(name))) {
				continue;
			}
			APIResult<String> result = AppUtil.getBean(IIdentifierService.class).getNextIdByAlias(alias);
			// A failed call throws at once. Numbers set for earlier fields in this call stay on
			// the object, and their aliases are not returned, since the list is lost with the
			// exception.
			if (result.isFailed()) {
				throw new BaseException(result.getCause());
			}
			dataObject.set(name, result.getData());
			// An alias is recorded once per numbered field, so two fields sharing one alias add it
			// twice.
			aliases.add(alias);
		}
		return aliases;
	}

	/**
	 * 表单 attrs.esSyncOnline 为 "Y" 时开启ES在线同步
	 */
	@SuppressWarnings("rawtypes")
	public boolean isOpenEsSyncOnline(String formOptions) {
		if (!JacksonUtil.isNotEmpty(formOptions)) {
			return false;
		}
		Map attrs = MapUtil.get(JacksonUtil.toMap(formOptions), "attrs", Map.class, null);
		// The value is compared ignoring case, so "y" also turns sync on, and any other value
		// gives false.
		return "Y".equalsIgnoreCase(MapUtil.getString(attrs, "esSyncOnline"));
	}
}
