/*
 * Reduces a BoBaseException to its message text for the exception-analysis service it extends.
 * Both doAnalysis overloads cast their argument to BoBaseException and return only getMessage(),
 * and getClassName reports that exception type by its fully qualified name.
 */
package com.lc.ibps.base.bo.exception.spi;

import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.core.exception.spi.AbstractSpiExceptionService;

/**
 * bo异常解析
 *
 *
 */
public class SpiExceptionBoBaseException extends AbstractSpiExceptionService {
	@Override
	public String doAnalysis(Throwable throwable) {
		StringBuilder message = new StringBuilder();
		BoBaseException _exception = (BoBaseException) throwable;
		// A null message is appended as the text "null", not as an empty string.
		message.append(_exception.getMessage());
		return message.toString();
	}

	@Override
	public String doAnalysis(Exception exception) {
		StringBuilder message = new StringBuilder();
		BoBaseException _exception = (BoBaseException) exception;
		message.append(_exception.getMessage());
		return message.toString();
	}

	@Override
	public String getClassName() {
		return BoBaseException.class.getName();
	}
}
