/*
 * Fails only when the field's required option is truthy and the value is empty according to
 * BeanUtils.isEmpty. It reports under the code required.
 */
package com.lc.ibps.base.bo.validator.constraints.impl;

import java.util.Map;

import com.lc.ibps.base.bo.validator.constraints.AbstractValidator;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringConverter;

/**
 * 必填
 */
public class RequiredValidator extends AbstractValidator {

	private boolean required;

	@Override
	public void initialize(Object value, Map<String, Object> option) {
		super.initialize(value, option);
		// StringConverter decides the flag, so "true", "Y" or "1" turn it on, and a missing option
		// or any other text turns it off.
		this.required = StringConverter.toBoolean(getFieldOptionByKey("required"));
	}

	@Override
	public boolean isValid() {
		// For example, with required on, "" or an empty list is invalid while " " is valid,
		// because only zero length counts as empty. With required off, every value passes.
		return !(required && BeanUtils.isEmpty(value));
	}

	@Override
	public String getMessage() {
		return "必填";
	}

	@Override
	public String getCode() {
		return "required";
	}
}
