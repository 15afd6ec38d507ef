/*
 * Message-only exception for data object validation failures.
 */
package com.lc.ibps.base.bo.exception;

/**
 * 数据对象校验异常
 */
public class DataObjectException extends BoBaseException {

	private static final long serialVersionUID = 1L;

	public DataObjectException(String message) {
		super(message);
	}
}
