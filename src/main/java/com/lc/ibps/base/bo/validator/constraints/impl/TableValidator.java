/*
 * Validates a sub-table field. It applies an optional required check to the whole value, then
 * checks each configured column against every row by delegating back to ValidateUtils. Column
 * settings come from "field_options.columns" and row data from the field value, and both are
 * parsed as JSON lists of objects. Layout-only column types are skipped. The first failing cell
 * ends the check after ValidateUtils has recorded its error. Column settings are tagged with the
 * sub-table label so column messages name both the table and the column.
 */
package com.lc.ibps.base.bo.validator.constraints.impl;

import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Option;
import com.lc.ibps.api.bo.constants.FieldTypeNonInput;
import com.lc.ibps.base.bo.validator.constraints.AbstractValidator;
import com.lc.ibps.base.bo.validator.utils.ValidateUtils;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringConverter;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * @Description:必填
 */
public class TableValidator extends AbstractValidator {

	/** @Fields required : 是否必填（默认false）*/
	private Boolean required = false;

	/** @Fields code :消息码 */
	private String code = "required";

	private String columns;

	private String label;

	/** 子表行缺少的字段读为空值 */
	private static final Configuration LEAF_TO_NULL = Configuration.defaultConfiguration().addOptions(Option.DEFAULT_PATH_LEAF_TO_NULL);

	@Override
	public void initialize(Object value,Map<String, Object> option) {
		super.initialize(value,option);
		// required and columns are read under field_options, while the label comes from the top
		// level of the settings.
		this.required = StringConverter.toBoolean(getFieldOptionByKey("required"));
		this.columns = getFieldOptionByKey("columns");
		this.label = getOptionByKey("label");
	}

	@Override
	public boolean isValid() {
		//必填
		if (required == true && BeanUtils.isEmpty(value)) {
			// An empty value fails only when required. Otherwise an empty table passes, because
			// validateColumns returns true early.
			return false;
		}
		//子表字段验证
		if(validateColumns()){
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public boolean validateColumns(){
		// An empty value has no rows to check.
		if(BeanUtils.isEmpty(value))return true;
		boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
		if(isJackson){
			//子表字段配置
			List<Map> columnsJson = JacksonUtil.getDTOList(columns,Map.class);
			//子表数据
			List<Map> valuesJson = JacksonUtil.getDTOList(value.toString(),Map.class);
			//遍历子表字段
			for (Map<String,Object> formOption : columnsJson) {
				boolean flag=false;
				String key = MapUtil.getString(formOption,"name");
				String fieldType = MapUtil.getString(formOption,"field_type");
				//子表字段分组表单字段
				if(fieldType.equals(FieldTypeNonInput.GRID.key())||
						fieldType.equals(FieldTypeNonInput.TABS.key())||
						fieldType.equals(FieldTypeNonInput.STEPS.key())||
						fieldType.equals(FieldTypeNonInput.COLLAPSE.key())||
						fieldType.equals(FieldTypeNonInput.FIELDSET.key())||
						fieldType.equals(FieldTypeNonInput.CARD.key())){
					// Layout containers hold no cell value, so they are not checked per row.
					continue;
				}
		        //遍历子表数据
		        for (Object json : valuesJson) {
		        	// With leaf-to-null, a row without the column reads as null instead of
		        	// throwing. For example, reading "b" from row {"a":1} gives null, which is
		        	// then checked like an empty cell.
		        	Object v = JsonPath.using(LEAF_TO_NULL).parse(json).read(key);
		        	// The same column map is reused for every row, so the tag stays on it. The
		        	// AbstractValidator label logic then yields "table-column".
		        	formOption.put("sub_label_", label);
		        	// True means a column validator failed and its error is already in Errors.
		        	flag = ValidateUtils.validate(formOption,v, errors);
		        	if(flag){
		        		// Stops at the first failing cell, so later rows and columns report
		        		// nothing.
		        		return false;
		        	}
				}
			}
		}else{
			//子表字段配置
			JSONArray columnsJson = JSONArray.fromObject( JacksonUtil.getDTOList(columns,Map.class ));
			//子表数据
			JSONArray valuesJson = JSONArray.fromObject(JacksonUtil.getDTOList(value.toString(),Map.class ));
			//遍历子表字段
			for (Object column : columnsJson) {
				boolean flag=false;
				// Each element of the converted array is a JSONObject, which matches the
				// JSONObject overload of ValidateUtils.
				JSONObject formOption = (JSONObject) column;
				String key = JsonUtil.getString(formOption,"name");
				String fieldType = JsonUtil.getString(formOption,"field_type");
				//子表字段分组表单字段
				if(fieldType.equals(FieldTypeNonInput.GRID.key())||
						fieldType.equals(FieldTypeNonInput.TABS.key())||
						fieldType.equals(FieldTypeNonInput.STEPS.key())||
						fieldType.equals(FieldTypeNonInput.COLLAPSE.key())||
						fieldType.equals(FieldTypeNonInput.FIELDSET.key())||
						fieldType.equals(FieldTypeNonInput.CARD.key())){
					continue;
				}
		        //遍历子表数据
		        for (Object json : valuesJson) {
		        	Object v = JsonPath.using(LEAF_TO_NULL).parse(json).read(key);
		        	//如果校验失败，则返回该字段的label
		        	formOption.element("sub_label_", label);
		        	// This argument order selects the JSONObject overload.
		        	flag = ValidateUtils.validate(v,formOption, errors);
		        	if(flag){
		        		return false;
		        	}
				}
			}
		}
		// Reached when every non-layout column passed for every row, or when there are no rows or
		// no columns.
		return true;
	}

	@Override
	public String getMessage() {
		// code never changes from "required", so this always returns the required message.
		if(code.equals("required")) return "必填";
		return "";
	}

	@Override
	public String getCode() {
		return code;
	}
}
