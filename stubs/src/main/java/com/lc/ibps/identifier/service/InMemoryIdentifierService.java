/*
 * Replacement (stubs/): an in-memory serial-number service, one counter per alias, standing in
 * for the platform's identifier server.
 */
package com.lc.ibps.identifier.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.stereotype.Service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.identifier.api.IIdentifierService;

@Service
public class InMemoryIdentifierService implements IIdentifierService {

	private final Map<String, AtomicInteger> counters = new ConcurrentHashMap<String, AtomicInteger>();

	@Override
	public APIResult<String> getNextIdByAlias(String alias) {
		int next = counters.computeIfAbsent(alias, key -> new AtomicInteger()).incrementAndGet();
		return new APIResult<String>(String.format("%s-%05d", alias, next));
	}

	@Override
	public APIResult<Void> recoverByAlias(String alias) {
		AtomicInteger counter = counters.get(alias);
		if (counter == null || counter.get() == 0) {
			return APIResult.failed("流水号[" + alias + "]没有可回收的号");
		}
		counter.decrementAndGet();
		return new APIResult<Void>(null);
	}
}
