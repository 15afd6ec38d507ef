/*
 * Serialises a BoDefImpExpVo to XML text with Jackson's XmlMapper and is registered as the Spring
 * bean xmlBoDefIepStrategy.
 */
package com.lc.ibps.base.bo.strategy.impl;

import java.io.IOException;

import org.springframework.stereotype.Component;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.persistence.vo.BoDefImpExpVo;
import com.lc.ibps.base.bo.strategy.BoDefIepStrategy;

/**
 * 以 XML 导出业务对象定义
 */
@Component("xmlBoDefIepStrategy")
public class XmlBoDefIepStrategy implements BoDefIepStrategy {

	/**
	 * One mapper serves every call, because a configured Jackson mapper can be shared across
	 * threads for writing.
	 */
	private static final XmlMapper MAPPER = new XmlMapper();

	@Override
	public String load(BoDefImpExpVo vo) {
		try {
			return MAPPER.writeValueAsString(vo);
		} catch (IOException e) {
			// Only the message of the IOException is carried into the BoBaseException.
			throw new BoBaseException("业务对象定义导出失败：" + e.getMessage());
		}
	}
}
