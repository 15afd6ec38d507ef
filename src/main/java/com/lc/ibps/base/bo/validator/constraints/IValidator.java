/*
 * Contract for a single field check. A validator receives the value and the field-option map in
 * initialize before isValid is asked, and it reports failures through a code, a message, error
 * arguments and the Errors target.
 */
package com.lc.ibps.base.bo.validator.constraints;

import java.util.List;
import java.util.Map;

import org.springframework.validation.Errors;

/**
 * 字段校验器
 */
public interface IValidator {

	void initialize(Object value, Map<String, Object> option);

	boolean isValid();

	String getMessage();

	String getCode();

	List<Object> getErrorArgs();

	void setErrors(Errors errors);
}
