/*
 * Stand-in (stubs/): the platform's tenant context, set by its sign-in; here a caller sets the
 * current tenant for its thread.
 */
package com.lc.ibps.base.saas.context;

public class TenantContext {

	private static final ThreadLocal<String> TENANT_ID = new ThreadLocal<String>();

	private TenantContext() {
	}

	public static String getCurrentTenantId() {
		return TENANT_ID.get();
	}

	public static void setCurrentTenantId(String tenantId) {
		TENANT_ID.set(tenantId);
	}
}
