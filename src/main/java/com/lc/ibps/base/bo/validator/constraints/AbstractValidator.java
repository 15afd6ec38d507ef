/*
 * Base for field validators. It holds the value under check, the field settings and the shared
 * Errors, and reads settings through JsonPath so subclasses can fetch entries such as "label" or
 * "field_options.required" by path. initialize must run before isValid or getErrorArgs, because
 * both read the stored settings. ValidateUtils calls setErrors and then initialize before each
 * isValid. The settings are kept either as a JSONObject or as a Map, depending on the same
 * property DataObjectValidator reads.
 */
package com.lc.ibps.base.bo.validator.constraints;

import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.ReadContext;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.springframework.validation.Errors;

public abstract class AbstractValidator implements IValidator{
	/**
	 * 根据不同模式选择的字段选项是不一样的
	 */
	protected Object value;
	protected JSONObject option;
	protected Map<String, Object> optionMap;

	protected Errors errors;

	@Override
    public void initialize(Object value,Map<String, Object> option) {
		boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
		if(isJackson){
			this.value = value;
			this.optionMap = option;
		}
		else {
			this.value = value;
			// The caller must pass a JSONObject when the property is off, or this cast throws
			// ClassCastException.
			this.option = (JSONObject) option;
		}

	}

	@Override
	public List<Object> getErrorArgs() {
		List<Object> list=new ArrayList<>();
		// The label fills the "{0}" placeholder in the default message that ValidateUtils builds.
		list.add(getLabel());
		return list;
	}

	/**
	 * 获取标签
	 */
	private String getLabel() {
		String subLabel=getOptionByKey("sub_label_");
		String label=getOptionByKey("label");
		if(StringUtil.isNotEmpty(subLabel)){
			// For example, sub-table label "Orders" and column label "Qty" give "Orders-Qty".
			return subLabel+"-"+label;
		}
		return label;
	}

	/**
	 * 获取字段配置JsonPath ReadContext
	 */
	private ReadContext getOptionReadContext() {
		// When both forms are set, the JSONObject wins.
		return JsonPath.parse(this.option != null ? this.option : this.optionMap);
	}

	/**
	 * 获取字段指定配置的值
	 */
	public String getOptionByKey(String key) {
		// Any read failure, such as a missing path or a null result, is swallowed and yields null.
		try {
			Object read = getOptionReadContext().read(key);
			// In Map mode, nested objects and lists come back as JSON text so callers can parse
			// them again, as TableValidator does with "columns". Otherwise toString is used.
			return this.optionMap != null && (read instanceof Map || read instanceof List) ? JacksonUtil.toJsonString(read) : read.toString();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 获取字段城配置中的字段选项
	 */
	public String getFieldOptionByKey(String key){
		return getOptionByKey("field_options."+key);
	}

	@Override
	public void setErrors(Errors errors) {
		this.errors = errors;
	}
}
