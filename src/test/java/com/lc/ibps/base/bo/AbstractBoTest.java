/*
 * Base for the module's tests. Each test runs in a Spring context built from BoConfiguration, with
 * the example SQL reloaded into the data source first and the tenant and user set to t1 and u1.
 * After each test the Jackson switch is cleared, so every test starts in json-lib mode.
 */
package com.lc.ibps.base.bo;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.lc.ibps.base.bo.config.BoConfiguration;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;

/**
 * Boots the module's own configuration and reloads example/example.sql before each test.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = BoConfiguration.class)
public abstract class AbstractBoTest {

	/**
	 * System property that, when "true", makes the builders use Jackson during these tests.
	 */
	protected static final String JACKSON = "com.lc.ibps.form.build.jackson";

	@Autowired
	protected DataSource dataSource;

	protected JdbcTemplate jdbc;

	@Before
	public void loadExample() {
		// The path is resolved against the working directory, so tests must run from the module
		// root.
		ResourceDatabasePopulator populator = new ResourceDatabasePopulator(new FileSystemResource("example/example.sql"));
		populator.setSqlScriptEncoding("UTF-8");
		// Runs before every test, so data changed by one test does not leak into the next; the
		// script must restore the full example state.
		populator.execute(dataSource);
		jdbc = new JdbcTemplate(dataSource);
		TenantContext.setCurrentTenantId("t1");
		ContextUtil.setCurrentUserId("u1");
	}

	@After
	public void jsonLibMode() {
		// Runs after every test, even a failing one, so jacksonMode never carries over.
		System.clearProperty(JACKSON);
	}

	protected static void jacksonMode() {
		// Stays on from the point it is called until jsonLibMode clears it, so a test can switch
		// modes partway through.
		System.setProperty(JACKSON, "true");
	}
}
