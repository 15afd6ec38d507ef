/*
 * Collects validation errors for a data object in a map-backed Spring binding result. Its text
 * form is the resolved messages joined by commas.
 */
package com.lc.ibps.base.bo.validator;

import java.util.HashMap;
import java.util.StringJoiner;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.validation.MapBindingResult;
import org.springframework.validation.ObjectError;

/**
 * 数据对象校验错误，toString 为解析后的错误信息
 */
public class DataObjectErrors extends MapBindingResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Marked transient, so the accessor is left out when the binding result is serialised and is
	 * null after deserialisation.
	 */
	private final transient MessageSourceAccessor messages;

	public DataObjectErrors(MessageSourceAccessor messages) {
		// An empty map is the binding target, and "dataObject" is the object name that Spring
		// builds error codes from.
		super(new HashMap<String, Object>(), "dataObject");
		this.messages = messages;
	}

	@Override
	public String toString() {
		StringJoiner joiner = new StringJoiner(",");
		for (ObjectError error : getAllErrors()) {
			// Each error is resolved through its codes and default message. For example, two
			// errors give "msgA,msgB", and no errors give an empty string.
			joiner.add(messages.getMessage(error));
		}
		return joiner.toString();
	}
}
