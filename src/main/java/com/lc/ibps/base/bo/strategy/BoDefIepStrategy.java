/*
 * Turns an import and export bundle of definitions and their relations into a single string.
 */
package com.lc.ibps.base.bo.strategy;

import com.lc.ibps.base.bo.persistence.vo.BoDefImpExpVo;

/**
 * 业务对象定义导入导出策略
 */
public interface BoDefIepStrategy {

	String load(BoDefImpExpVo vo);
}
