/*
 * Reads and writes BoDefPo as JSON through one shared Jackson ObjectMapper. Jackson's I/O errors
 * are wrapped in BoBaseException with the parser message appended.
 */
package com.lc.ibps.base.bo.strategy.impl;

import java.io.IOException;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.strategy.BoDefStrategy;

/**
 * Jackson 解析的业务对象定义
 */
public class JacksonBoDefStrategy implements BoDefStrategy {

	/**
	 * Unknown JSON properties are ignored instead of failing, so text carrying extra fields still
	 * parses into the known ones. The mapper is configured once here and then only used for
	 * reading and writing.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	@Override
	public BoDefPo parse(String str) {
		try {
			return MAPPER.readValue(str, BoDefPo.class);
		} catch (IOException e) {
			throw new BoBaseException("业务对象定义解析失败：" + e.getMessage());
		}
	}

	@Override
	public String load(BoDefPo po) {
		try {
			return MAPPER.writeValueAsString(po);
		} catch (IOException e) {
			throw new BoBaseException("业务对象定义输出失败：" + e.getMessage());
		}
	}
}
