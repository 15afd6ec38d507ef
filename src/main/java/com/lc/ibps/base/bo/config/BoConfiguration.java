/*
 * Spring wiring for the business object module. It scans com.lc.ibps and reads bo.properties. It
 * builds one routing data source, and the schema initializer, the MyBatis session factory and
 * everything else that needs a database all use it. The DataSourceInitializer runs schema.sql on
 * that data source while the context starts, so tables exist before any bean uses them. MyBatis
 * loads every XML under mapper/ and exposes them through a single SqlSessionTemplate, which is the
 * one that DAO classes such as BoDefQueryDaoImpl call.
 */
package com.lc.ibps.base.bo.config;

import java.io.IOException;
import java.util.HashMap;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.type.JdbcType;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

import com.lc.ibps.base.bo.validator.DataObjectValidator;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;

/**
 * 业务对象模块的 Spring 配置：数据源、建表、MyBatis 与校验器
 */
@Configuration
@ComponentScan("com.lc.ibps")
@PropertySource(value = "classpath:bo.properties", encoding = "UTF-8")
public class BoConfiguration {

	/**
	 * 按 DbContextHolder 的别名路由，未知或未设置的别名用默认数据源
	 */
	@Bean
	public DataSource dataSource(Environment env) {
		// Each connection request asks DbContextHolder for the current alias and routes on that
		// key.
		AbstractRoutingDataSource routing = new AbstractRoutingDataSource() {
			@Override
			protected Object determineCurrentLookupKey() {
				return DbContextHolder.getDataSource();
			}
		};
		// The target map is empty, so every alias falls through to the default target set below.
		routing.setTargetDataSources(new HashMap<Object, Object>());
		// DriverManagerDataSource opens a new JDBC connection on each request, using the
		// bo.jdbc.url, bo.jdbc.username and bo.jdbc.password properties.
		routing.setDefaultTargetDataSource(new DriverManagerDataSource(env.getProperty("bo.jdbc.url"),
				env.getProperty("bo.jdbc.username"), env.getProperty("bo.jdbc.password")));
		return routing;
	}

	@Bean
	public DataSourceInitializer dataSourceInitializer(DataSource dataSource) {
		// schema.sql is read from the classpath as UTF-8 and runs when this initializer bean is
		// initialised.
		ResourceDatabasePopulator populator = new ResourceDatabasePopulator(new ClassPathResource("schema.sql"));
		populator.setSqlScriptEncoding("UTF-8");
		DataSourceInitializer initializer = new DataSourceInitializer();
		initializer.setDataSource(dataSource);
		initializer.setDatabasePopulator(populator);
		return initializer;
	}

	@Bean
	public SqlSessionFactoryBean sqlSessionFactory(DataSource dataSource) throws IOException {
		org.apache.ibatis.session.Configuration configuration = new org.apache.ibatis.session.Configuration();
		// Lets result columns such as CREATE_TIME_ fill properties such as createTime without
		// explicit result maps.
		configuration.setMapUnderscoreToCamelCase(true);
		// Null parameters are bound as JDBC NULL rather than as an untyped value.
		configuration.setJdbcTypeForNull(JdbcType.NULL);
		SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
		factory.setDataSource(dataSource);
		factory.setConfiguration(configuration);
		// Every XML file directly under mapper/ on the classpath is loaded; resolving the pattern
		// can throw IOException.
		factory.setMapperLocations(new PathMatchingResourcePatternResolver().getResources("classpath:mapper/*.xml"));
		return factory;
	}

	@Bean
	public SqlSessionTemplate sqlSessionTemplate(SqlSessionFactory sqlSessionFactory) {
		// SqlSessionTemplate is thread-safe, so one instance is shared by all DAO calls.
		return new SqlSessionTemplate(sqlSessionFactory);
	}

	@Bean
	public DataObjectValidator dataObjectValidator() {
		return new DataObjectValidator();
	}
}
