/*
 * Replacement (stubs/): an employee service answering from employee.properties (<id>=<name>),
 * standing in for the platform's organisation server.
 */
package com.lc.ibps.org.service;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.springframework.stereotype.Service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEmployeeService;
import com.lc.ibps.org.vo.IdKeyVo;

@Service
public class PropertiesPartyEmployeeService implements IPartyEmployeeService {

	private final Properties employees = new Properties();

	public PropertiesPartyEmployeeService() throws IOException {
		try (Reader reader = new InputStreamReader(getClass().getResourceAsStream("/employee.properties"), StandardCharsets.UTF_8)) {
			employees.load(reader);
		}
	}

	@Override
	public APIResult<Map<String, Map<String, String>>> transfer(IdKeyVo idKeyVo) {
		Map<String, Map<String, String>> answer = new HashMap<String, Map<String, String>>();
		for (String id : idKeyVo.getIds()) {
			String name = employees.getProperty(id);
			if (name != null) {
				answer.put(id, Collections.singletonMap("name", name));
			}
		}
		return new APIResult<Map<String, Map<String, String>>>(answer);
	}
}
