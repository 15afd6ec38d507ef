/*
 * Picks the validator for a field type: TableValidator when the type equals FieldType.TABLE's key,
 * and RequiredValidator for any other type, including null. The validator is wrapped in a
 * one-element IFieldModel.
 */
package com.lc.ibps.base.bo.validator.utils;

import java.util.Collections;

import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.base.bo.validator.constraints.IValidator;
import com.lc.ibps.base.bo.validator.constraints.impl.RequiredValidator;
import com.lc.ibps.base.bo.validator.constraints.impl.TableValidator;
import com.lc.ibps.base.bo.validator.fields.IFieldModel;

public class FieldUtils {

	private FieldUtils() {
	}

	/**
	 * 子表字段用子表校验器，其他字段用必填校验器；每次调用新建校验器
	 */
	public static IFieldModel getFieldMode(String fieldType) {
		IValidator validator = FieldType.TABLE.key().equals(fieldType) ? new TableValidator() : new RequiredValidator();
		// The lambda captures the one validator, so repeated getValidators calls on the same model
		// return the same instance and share the state set by initialize.
		return () -> Collections.singletonList(validator);
	}
}
