package com.lc.ibps.base.core.exception.spi;

/**
 * 异常解析服务，实现类在 META-INF/services 中注册，由 {@link java.util.ServiceLoader} 加载，
 * 按 {@link #getClassName()} 匹配异常类型。
 */
public abstract class AbstractSpiExceptionService {

	public abstract String doAnalysis(Throwable throwable);

	/**
	 * An argument whose static type is Exception binds to this overload at compile time.
	 */
	public abstract String doAnalysis(Exception exception);

	public abstract String getClassName();
}
