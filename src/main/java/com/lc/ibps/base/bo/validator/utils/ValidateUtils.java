/*
 * Runs the validators registered for a field's type against one value and records the first
 * failure in Errors under the field's name. Two overloads do the same steps, one reading settings
 * from a net.sf.json JSONObject and one from a Map. Both return true only when an error was
 * recorded. Hidden fields, tab containers, invisible fields, and fields with hide or read rights
 * are skipped and count as passing.
 */
package com.lc.ibps.base.bo.validator.utils;

import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.api.bo.constants.FieldTypeNonInput;
import com.lc.ibps.base.bo.validator.constraints.IValidator;
import com.lc.ibps.base.bo.validator.fields.IFieldModel;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.springframework.validation.Errors;

/**
 * 验证工具类
 *
 */
public class ValidateUtils {

	/**
	 * 验证
	 *
	 * @param value
	 *            验证的对象
	 * @param fieldOptions
	 *            字段配置
	 * @param errors
	 */
	public static boolean validate(Object value,JSONObject fieldOptions,Errors errors){
		String fieldType=JsonUtil.getString(fieldOptions, "field_type");
		String options = JsonUtil.getString(fieldOptions, "field_options");
		// field_options arrives as JSON text and is parsed again. Empty text becomes an empty
		// object, so both rights flags read as false.
		JSONObject fromObject=JSONObject.fromObject(StringUtil.isNotEmpty(options)?JacksonUtil.toMap(options):new JSONObject());
		boolean hideRights=JsonUtil.getBoolean(fromObject, "hide_rights");
		boolean readRights=JsonUtil.getBoolean(fromObject, "read_rights");
		String name=JsonUtil.getString(fieldOptions, "name");
		// Visibility comes from the top-level settings, not from field_options.
		boolean visible=JsonUtil.getBool(fieldOptions, "visible");
		//隐藏字段或者分组字段不需要校验
		if(fieldType.equals(FieldType.HIDDEN.key())||
				fieldType.equals(FieldTypeNonInput.TABS.key())||
				!visible||hideRights||readRights){
			return false;
		}
		IFieldModel fieldModel = FieldUtils.getFieldMode(fieldType);
		List<IValidator> list = fieldModel.getValidators();
		if(BeanUtils.isEmpty(list)){
			return false;
		}

		for (IValidator validator : list) {
			// Errors is set before initialize so a validator can record nested errors itself, as
			// TableValidator does for its columns.
			validator.setErrors(errors);
			// initialize replaces whatever value and settings an earlier call left on the
			// validator instance.
			validator.initialize(value,fieldOptions);
			if(!validator.isValid()){
				// The error code is "errors." plus the validator code, for example
				// "errors.required". The default message is "{0} " plus the validator message,
				// with {0} filled by the first error argument, the label.
				errors.rejectValue(name, "errors." + validator.getCode(),BeanUtils.isNotEmpty(validator.getErrorArgs())?validator.getErrorArgs().toArray():null,
						"{0} "+validator.getMessage());
				//校验错误就跳出
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public static boolean validate(Map<String,Object> fieldOptions,Object value,Errors errors){
		String fieldType=MapUtil.getString(fieldOptions, "field_type");
		// field_options may be a nested map, so it is written back to JSON text and reparsed into
		// a plain Map before the rights flags are read.
		String options =JacksonUtil.toJsonString(MapUtil.get(fieldOptions, "field_options"));
		Map<String,Object> fromObject=StringUtil.isNotEmpty(options)?JacksonUtil.toMap(options):null;
		// Both rights flags fall back to false when they are not present.
		boolean hideRights = MapUtil.getBoolean(fromObject, "hide_rights", false);
		boolean readRights = MapUtil.getBoolean(fromObject, "read_rights", false);
		String name = MapUtil.getString(fieldOptions, "name");
		// A field without a "visible" entry defaults to not visible and is skipped.
		boolean visible = MapUtil.getBoolean(fieldOptions, "visible", false);
		//隐藏字段或者分组字段不需要校验
		if(fieldType.equals(FieldType.HIDDEN.key())||
				fieldType.equals(FieldTypeNonInput.TABS.key())||
				!visible||hideRights||readRights){
			return false;
		}
		IFieldModel fieldModel = FieldUtils.getFieldMode(fieldType);
		List<IValidator> list = fieldModel.getValidators();
		if(BeanUtils.isEmpty(list)){
			return false;
		}

		for (IValidator validator : list) {
			// Each validator runs in list order, and the loop stops at the first failure.
			validator.setErrors(errors);
			validator.initialize(value,fieldOptions);
			if(!validator.isValid()){
				errors.rejectValue(name, "errors." + validator.getCode(),BeanUtils.isNotEmpty(validator.getErrorArgs())?validator.getErrorArgs().toArray():null,
						"{0} "+validator.getMessage());
				//校验错误就跳出
				return true;
			}
		}
		return false;
	}

}
