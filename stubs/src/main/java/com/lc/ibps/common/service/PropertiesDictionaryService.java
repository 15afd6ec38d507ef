/*
 * Replacement (stubs/): a dictionary service answering from dictionary.properties
 * (<dictionary>.<code>=<name>), standing in for the platform's dictionary server.
 */
package com.lc.ibps.common.service;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.springframework.stereotype.Service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.api.IDictionaryService;
import com.lc.ibps.common.vo.DictionaryTransferVo;

@Service
public class PropertiesDictionaryService implements IDictionaryService {

	private final Properties dictionaries = new Properties();

	public PropertiesDictionaryService() throws IOException {
		try (Reader reader = new InputStreamReader(getClass().getResourceAsStream("/dictionary.properties"), StandardCharsets.UTF_8)) {
			dictionaries.load(reader);
		}
	}

	@Override
	public APIResult<List<DictionaryTransferVo>> transfer(List<DictionaryTransferVo> vos) {
		List<DictionaryTransferVo> answer = new ArrayList<DictionaryTransferVo>();
		for (DictionaryTransferVo vo : vos) {
			String prefix = vo.getDictionaryKey() + ".";
			if (dictionaries.stringPropertyNames().stream().noneMatch(key -> key.startsWith(prefix))) {
				return APIResult.failed("数据字典[" + vo.getDictionaryKey() + "]不存在");
			}
			String name = dictionaries.getProperty(prefix + vo.getCode());
			if (name != null) {
				vo.setDictionaryName(name);
				answer.add(vo);
			}
		}
		return new APIResult<List<DictionaryTransferVo>>(answer);
	}
}
