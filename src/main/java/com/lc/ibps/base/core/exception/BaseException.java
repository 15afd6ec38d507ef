/*
 * Unchecked exception that carries only a message; the utilities here throw it when I/O, parsing
 * or copying fails.
 */
package com.lc.ibps.base.core.exception;

/**
 * 平台基础运行时异常
 */
public class BaseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BaseException(String message) {
		super(message);
	}
}
