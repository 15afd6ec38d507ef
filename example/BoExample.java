/*
 * Boots the module's Spring context, runs example/example.sql on its data source, then drives one
 * order through its whole life with DefaultBoInstanceService and prints each step. The steps are:
 * read the "order" definition and its tree; build a data object from JSON; save it; read it back
 * with labels; save a changed name; try to save an empty required name; and remove the record. The
 * id returned by the first save is reused by every later step. Each write is checked with plain
 * JdbcTemplate queries on T_order and T_item. The script path is relative, so it resolves against
 * the working directory.
 */
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

import com.lc.ibps.base.bo.config.BoConfiguration;
import com.lc.ibps.base.bo.exception.DataObjectException;
import com.lc.ibps.base.bo.model.BoResultVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.builder.BoDefBuilder;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.vo.TreeVo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.service.impl.DefaultBoInstanceService;
import com.lc.ibps.base.bo.util.FormAndDataTemplateOptimizeUtil;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;

/**
 * Does a caller's part: boots the module, loads the sample and runs an order through its life.
 * Usage: java -cp <classpath> example/BoExample.java [order JSON]
 */
public class BoExample {

	/**
	 * Form options used for validation and label conversion: name is required, sex reads from the
	 * "sex" dictionary, owner is a user selector that stores ids, and orderNo is an auto number
	 * with identity orderNo.
	 */
	static final String FORM = "{\"attrs\":{\"conflict\":\"Y\",\"validated\":\"Y\"},\"fields\":["
			+ "{\"name\":\"name\",\"label\":\"名称\",\"field_type\":\"text\",\"visible\":true,\"field_options\":{\"required\":true}},"
			+ "{\"name\":\"sex\",\"label\":\"性别\",\"field_type\":\"dictionary\",\"visible\":true,\"field_options\":{\"dictionary\":\"sex\",\"display_mode\":\"name\",\"split\":\",\"}},"
			+ "{\"name\":\"owner\",\"label\":\"负责人\",\"field_type\":\"selector\",\"visible\":true,\"field_options\":{\"selector_type\":\"user\",\"store\":\"id\"}},"
			+ "{\"name\":\"orderNo\",\"label\":\"订单号\",\"field_type\":\"autoNumber\",\"visible\":true,\"field_options\":{\"identity\":\"orderNo\"}}]}";

	/**
	 * Sample order; the "item" array holds two child rows, Pen x2 and Ink x5.
	 */
	static final String ORDER = "{\"name\":\"Order A\",\"amount\":99.5,\"sex\":\"1\",\"owner\":\"u1,u2\","
			+ "\"item\":[{\"product\":\"Pen\",\"qty\":2},{\"product\":\"Ink\",\"qty\":5}]}";

	public static void main(String[] args) {
		// A first program argument replaces the sample order JSON.
		String orderJson = args.length > 0 ? args[0] : ORDER;
		// try-with-resources closes the context when the run ends, including when a step throws.
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(BoConfiguration.class)) {
			DataSource dataSource = context.getBean(DataSource.class);
			// This runs after context startup, so the schema.sql run by the DataSourceInitializer
			// bean already exists when the sample data is loaded.
			ResourceDatabasePopulator populator = new ResourceDatabasePopulator(new FileSystemResource("example/example.sql"));
			populator.setSqlScriptEncoding("UTF-8");
			populator.execute(dataSource);
			JdbcTemplate jdbc = new JdbcTemplate(dataSource);
			// Tenant and user are set before any service call, so they are already in place when
			// the saves below run.
			TenantContext.setCurrentTenantId("tenant-1");
			ContextUtil.setCurrentUserId("u1");

			BoDefPo order = context.getBean(BoDefRepository.class).getByCode("order");
			System.out.println("1. definition " + order.getCode() + " v" + order.getVersion() + " (" + order.getTblName() + "), tree:");
			for (TreeVo node : BoDefBuilder.buildBoTree(order, "0")) {
				// Table nodes get no indent, subField nodes four spaces and any other node two; an
				// attribute node prints as "  <type> <code> <name>".
				String indent = "table".equals(node.getNodeType()) ? "" : "subField".equals(node.getNodeType()) ? "    " : "  ";
				System.out.println("   " + indent + node.getNodeType() + " " + node.getCode() + " " + node.getName());
			}

			DefaultBoInstanceService service = context.getBean(DefaultBoInstanceService.class);
			DataObjectModel dataObject = service.createDataObject("order", orderJson);
			// Form options are attached before saving; step 6 depends on the required flag they
			// carry.
			dataObject.setFormOptions(FORM);
			System.out.println("2. data object: " + dataObject.getData());

			// "table" is passed as the save mode on every call; the result id becomes the key for
			// the read, change and removal steps.
			BoResultVo saved = service.save("table", dataObject);
			String id = saved.getResultId();
			System.out.println("3. saved in " + saved.getSaveMode() + " mode: id=" + id + ", action=" + saved.getAction());

			DataObjectModel read = service.getDataObject("table", id, "order");
			// The record read back has no form options, so FORM is set again before the label
			// conversion.
			read.setFormOptions(FORM);
			FormAndDataTemplateOptimizeUtil.formControlTransfer(read);
			System.out.println("4. read back (version " + read.getVersion() + ") with labels: " + read.getData());

			// The new name is built from the stored one; for example, "Order A" becomes "Order A
			// (changed)".
			service.mergerDataObject(read, "{\"name\":\"" + read.getString("order.name") + " (changed)\"}");
			// Copies the version just read into pageVersion before saving the change.
			read.setPageVersion(read.getVersion());
			BoResultVo changed = service.save("table", read);
			// Reads NAME_ and VERSION_ straight from the table to show what the second save wrote.
			Map<String, Object> row = jdbc.queryForMap("SELECT NAME_, VERSION_ FROM T_order WHERE ID_ = ?", id);
			System.out.println("5. saved a change: action=" + changed.getAction() + ", NAME_=" + row.get("NAME_") + ", VERSION_=" + row.get("VERSION_"));

			DataObjectModel invalid = service.createDataObject("order", "{\"name\":\"\"}");
			invalid.setFormOptions(FORM);
			// The save either throws DataObjectException or returns, and a message is printed in
			// both cases.
			try {
				service.save("table", invalid);
				System.out.println("6. the empty required field was not rejected");
			} catch (DataObjectException e) {
				System.out.println("6. rejected: " + e.getMessage());
			}

			service.removeDataObject("table", "order", new String[] { id });
			List<Map<String, Object>> left = jdbc.queryForList("SELECT ID_ FROM T_order");
			// Counting T_item as well shows whether the child rows left with the order.
			System.out.println("7. removed " + id + ": T_order rows left=" + left.size() + ", T_item rows left="
					+ jdbc.queryForObject("SELECT COUNT(*) FROM T_item", Integer.class));
		}
	}
}
