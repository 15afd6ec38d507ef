/*
 * Stand-in (stubs/): the platform's remote-call result, reduced to what this module reads.
 */
package com.lc.ibps.cloud.entity;

/**
 * 远程服务调用结果：无失败原因即成功
 */
public class APIResult<T> {

	private T data;
	private String cause;

	public APIResult(T data) {
		this.data = data;
	}

	public static <T> APIResult<T> failed(String cause) {
		APIResult<T> result = new APIResult<T>(null);
		result.cause = cause;
		return result;
	}

	public boolean isSuccess() {
		return cause == null;
	}

	public boolean isFailed() {
		return !isSuccess();
	}

	public String getCause() {
		return cause;
	}

	public T getData() {
		return data;
	}
}
