/*
 * Stand-in (stubs/): the dictionary service's request/answer item.
 */
package com.lc.ibps.common.vo;

import java.util.Objects;

/**
 * 数据字典转换项：按显示模式、分隔符、字典键、编码判等，应答带字典名称
 */
public class DictionaryTransferVo {

	private final String displayMode;
	private final String split;
	private final String dictionaryKey;
	private final String code;
	private String dictionaryName;

	public DictionaryTransferVo(String displayMode, String split, String dictionaryKey, String code) {
		this.displayMode = displayMode;
		this.split = split;
		this.dictionaryKey = dictionaryKey;
		this.code = code;
	}

	public String getDictionaryKey() {
		return dictionaryKey;
	}

	public String getCode() {
		return code;
	}

	public String getDictionaryName() {
		return dictionaryName;
	}

	public void setDictionaryName(String dictionaryName) {
		this.dictionaryName = dictionaryName;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DictionaryTransferVo)) {
			return false;
		}
		DictionaryTransferVo vo = (DictionaryTransferVo) o;
		return Objects.equals(displayMode, vo.displayMode) && Objects.equals(split, vo.split)
				&& Objects.equals(dictionaryKey, vo.dictionaryKey) && Objects.equals(code, vo.code);
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayMode, split, dictionaryKey, code);
	}
}
