/*
 * Persists business-object form data into generated physical tables, into a generic instance
 * record, or both, and removes it again either physically or logically. Saving first formats the
 * form data through the strategy factory, which returns serial numbers that are handed back to the
 * identifier service if the write fails. Table writes look up the table for the definition code
 * and version and drop columns that no attribute maps to. The physical-table handler then
 * generates SQL, statements with identical text are grouped into one batch, and the batch runs
 * against the table's data source. Deletion reloads each record by key, generates delete or
 * logical-delete SQL the same way and batches it. Collaborators are fetched lazily from the
 * application context and cached in fields.
 */
package com.lc.ibps.base.bo.domain;

import com.lc.ibps.api.bo.constants.BoType;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.handler.PhysicalTableDataHandler;
import com.lc.ibps.base.bo.model.BoResultVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.model.SqlMapVo;
import com.lc.ibps.base.bo.persistence.builder.BoInstanceBuilder;
import com.lc.ibps.base.bo.persistence.dao.BoInstanceDao;
import com.lc.ibps.base.bo.persistence.dao.BoInstanceQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoInstancePo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.repository.BoAttrColumnRepository;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.bo.repository.BoTableRepository;
import com.lc.ibps.base.bo.strategy.FormDataExecutorStrategyFactory;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.db.mybatis.MybatisTemplateProvider;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.identifier.api.IIdentifierService;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.transaction.annotation.Transactional;

/**
 * 业务实例领域对象
 *
 */

@Transactional
@Scope("prototype")
public class BoInstance extends AbstractDomain<String, BoInstancePo> {

	private static final Logger logger = LoggerFactory.getLogger(BoInstance.class);
	
	/**
	 * Each collaborator field starts null and is filled on first use by its matching accessor
	 * below, so code should call the accessor rather than read the field.
	 */
	private BoInstanceDao boInstanceDao;

	private BoInstanceQueryDao boInstanceQueryDao;
	
	private BoInstanceRepository boInstanceRepository;
	
	private BoTableRepository boTableRepository;
	
	private BoAttrColumnRepository boAttrColumnRepository;

	private IIdentifierService identityService;

	private PhysicalTableDataHandler physicalTableDataHandler;

	private MybatisTemplateProvider mybatisTemplateProvider;

	private MybatisTemplateProvider mybatisTemplateProvider(){
		if (mybatisTemplateProvider == null) {
			mybatisTemplateProvider = AppUtil.getBean(MybatisTemplateProvider.class);
		}
		return mybatisTemplateProvider;
	}

	private BoInstanceDao boInstanceDao(){
		if (boInstanceDao == null) {
			boInstanceDao = AppUtil.getBean(BoInstanceDao.class);
		}
		return boInstanceDao;
	}

	private BoInstanceQueryDao boInstanceQueryDao(){
		if (boInstanceQueryDao == null) {
			boInstanceQueryDao = AppUtil.getBean(BoInstanceQueryDao.class);
		}
		return boInstanceQueryDao;
	}

	private BoInstanceRepository boInstanceRepository(){
		if (boInstanceRepository == null) {
			boInstanceRepository = AppUtil.getBean(BoInstanceRepository.class);
		}
		return boInstanceRepository;
	}

	private BoTableRepository boTableRepository(){
		if (boTableRepository == null) {
			boTableRepository = AppUtil.getBean(BoTableRepository.class);
		}
		return boTableRepository;
	}

	private BoAttrColumnRepository boAttrColumnRepository(){
		if (boAttrColumnRepository == null) {
			boAttrColumnRepository = AppUtil.getBean(BoAttrColumnRepository.class);
		}
		return boAttrColumnRepository;
	}

	private PhysicalTableDataHandler physicalTableDataHandler(){
		if (physicalTableDataHandler == null) {
			physicalTableDataHandler = AppUtil.getBean(PhysicalTableDataHandler.class);
		}
		return physicalTableDataHandler;
	}

	private IIdentifierService identityService() {
		if (identityService == null) {
			identityService = AppUtil.getBean(IIdentifierService.class);
		}
		return identityService;
	}

	@Override
	protected void init() {
	}
	
	@Override
	protected IDao<String, BoInstancePo> getInternalDao() {
		return boInstanceDao();
	}
	
	@Override
	protected IQueryDao<String, BoInstancePo> getInternalQueryDao() {
		return boInstanceQueryDao();
	}

	@Override
	public String getInternalCacheName() {
		// Cache region from which saved or deleted keys are evicted; BoTableRel returns the same
		// name.
		return "ibps.bo";
	}

	/**
	 * BO保存。
	 *
	 * <pre>
	 * 注意：
	 * 保存到物理表优先
	 * </pre>
	 *
	 * @param saveMode
	 * 		"table"：将数据保存到物理表中<br>
	 * 		"instance"：将数据保存到instance表中<br>
	 * 		"all"：将数据保存到业务表，同时保存到instance表中<br>
	 * @param dataObject
	 */
	public BoResultVo saveDataObjectModel(String saveMode, DataObjectModel dataObject) {
		// Null is returned for empty input, and also when saveMode matches none of the three
		// values (compared case-insensitively); in that second case the ES sync hook still runs.
		BoResultVo boResult = null;
		if (BeanUtils.isEmpty(dataObject)) {
			return boResult;
		}
		
		if ("table".equalsIgnoreCase(saveMode)) {
			boResult = saveBoData2Table(dataObject);
		} else if ("instance".equalsIgnoreCase(saveMode)) {
			boResult = saveBoData2Instance(dataObject);
		} else if ("all".equalsIgnoreCase(saveMode)) {
			// In "all" mode the table write runs first. The returned result is the one from the
			// instance write, relabelled with mode "all", so its result id is the data object id
			// rather than the table main key.
			boResult = saveBoData2Table(dataObject);
			boResult = saveBoData2Instance(dataObject);
			boResult.setSaveMode(saveMode);
		}
		// 按表单配置处理ES在线同步
		FormDataExecutorStrategyFactory.get().isOpenEsSyncOnline(dataObject.getFormOptions());
		return boResult;
	}
	
	/**
	 * 将数据保存到对应的业务表中。
	 *
	 * @param dataObject
	 * @return BoResult
	 */
	private BoResultVo saveBoData2Table(DataObjectModel dataObject){
		BoResultVo boResult = new BoResultVo();
		boResult.setSaveMode("table");
		
		// 需要回收的流水号
		List<String> list = formatFormData(dataObject);
		
		// Holds the main-table statement, whose key becomes the result id; it stays null when no
		// SQL is generated.
		SqlMapVo mainVo = null;
		try {
			
			Map<String, Object> instDataMap = dataObject.instData2Map();
			BoDefPo boDef = dataObject.getBoDef();
			
			// The repository's for-update flag is set only around this lookup and cleared straight
			// after, so later repository calls run without it.
			boTableRepository().setForUpdate();
			BoTablePo boTable = boTableRepository().getByDefCode(boDef.getCode(), boDef.getVersion());
			boTableRepository().removeForUpdate();
			
			if (BeanUtils.isEmpty(boTable)) {
				throw new BoBaseException("业务对象未生成物理表");
			}
			
			// Columns with no matching attribute are removed from the table model before SQL
			// generation, so the handler builds statements from the trimmed column list.
			filterTableColumn(boTable, boDef);
			
			// The key read from the form data is the attribute code mapped to the primary-key
			// column when such a mapping exists, else the raw column name. For example, definition
			// "order" with key attribute "id" reads "order.id".
			String pkColumn = boTable.getPkColumn();
			BoAttrColumnPo attrColumnPo = boAttrColumnRepository().getByDefIdTableIdFieldName(boDef.getId(), boTable.getId(), boTable.getPkColumn());
			if(BeanUtils.isNotEmpty(attrColumnPo)){
				pkColumn = attrColumnPo.getAttrCode();
			}
			String pkCol = boDef.getCode() + "." + pkColumn;
			String id = dataObject.getString(pkCol);
			// 记录日志
			logger.debug("sql create id = {}, data = {}", id, instDataMap);
			
			List<SqlMapVo> sqlMaps = null;
			// Defaults to insert and switches to "upd" only when a non-blank key finds existing
			// table data.
			String action = "add";
			
			// Audit values passed to SQL generation alongside the form data.
			Map<String, Object> extAttr = new HashMap<String, Object>();
			extAttr.put("tenantId", dataObject.getTenantId());
			extAttr.put("userId", dataObject.getCurUserId());
			extAttr.put("ip", dataObject.getOptIp());
			extAttr.put("version", dataObject.getVersion());
			extAttr.put("dataStatus", dataObject.getDataStatus());
			
			// 主键为空时使用数据对象ID
			if (StringUtil.isBlank(id)) {
				// With no key supplied, the data object's own id is written into the main-table
				// map under the key field, and that map is created if the form sent none.
				Map<String, Object> map = (Map) instDataMap.get(boDef.getCode());
				if (BeanUtils.isEmpty(map)) {
					map = new HashMap<>();
					instDataMap.put(boDef.getCode(), map);
				}
				map.put(pkColumn, dataObject.getId());
			} else {
				// A supplied key that finds no stored row keeps the action "add", so the row is
				// inserted with that key.
				boInstanceRepository().setForUpdate();
				DataObjectModel data = boInstanceRepository().getDataObjectModel("table", id, boDef.getCode(), boDef.getVersion());
				boInstanceRepository().removeForUpdate();
				if (JacksonUtil.isNotEmpty(data.getData())) {
					action = "upd";
				}
			}
			
			// 设置序列处理
			physicalTableDataHandler().setMybatisNamedParamter();
			
			// Must run after the named-parameter switch above; the outer finally block switches it
			// off again even when generation or execution fails.
			sqlMaps = physicalTableDataHandler().genSqlMap(boTable, instDataMap, action, extAttr);
			boResult.setAction(action);
			
			if (BeanUtils.isNotEmpty(sqlMaps)) {
				// 1. merged sql, one table once
				Map<String, List<Object[]>> sqls = new LinkedHashMap<String, List<Object[]>>(16);
				// Statements with identical SQL text are merged into one entry whose parameter
				// rows are appended, and the LinkedHashMap keeps the order in which each text
				// first appears. For example, two child rows producing the same INSERT give one
				// key with two parameter arrays.
				for (SqlMapVo sqlMap : sqlMaps) {
					// 获取主表的对象
					if (sqlMap.isMain()) {
						mainVo = sqlMap;
					}
					logger.debug("=====> sql={}, params={}", sqlMap.getSql(), Arrays.toString(sqlMap.getParams().get(0)));
					String pk = sqlMap.getMainKey();
					// 1.3 当存在缓存数据时，需要对数据进行缓存的刷新
					if ("upd".equals(action) && isCacheOpenning() && StringUtil.isNotBlank(pk)) {
						getCache().evict(getCacheName(), new String[] { pk });
						logger.debug("<==Caching==> Evicting <{}> data from cache...", pk);
					}
					List<Object[]> params = sqls.get(sqlMap.getSql());
					if (BeanUtils.isEmpty(params)) {
						params = sqlMap.getParams();
					} else {
						params.addAll(sqlMap.getParams());
					}
					sqls.put(sqlMap.getSql(), params);
				}
				// 1.4 merged sql. after handle data
				try {
					// The data source is switched to the table's alias only for this batch and
					// cleared in finally, so the selection is removed even when execution throws.
					String dsAlias = boTable.getDsAlias();
					DbContextHolder.setDataSource(dsAlias, null);
					mybatisTemplateProvider().execute(sqls);
				} catch (Exception e) {
					throw e;
				} finally {
					DbContextHolder.clearDataSource();
				}
			}  
		} catch (Exception e) {
			// Any failure returns the serial numbers taken during formatting and then rethrows; if
			// recovery itself fails, its BaseException propagates in place of the original error.
			recoverAutoNumbers(list);
			throw e;
		} finally {
			// 设置序列处理
			physicalTableDataHandler().removeMybatisNamedParamter();
		}
		
		// The result id is the main-table key when a main statement was generated, otherwise the
		// data object id.
		boResult.setResultId(BeanUtils.isNotEmpty(mainVo) ? mainVo.getMainKey() : dataObject.getId());
		boResult.setBoDef(dataObject.getBoDef());
		boResult.setDataObject(dataObject);
		
		return boResult;
	}

	/**
	 * 格式化前端表单数据
	 *
	 * @param dataObject
	 * @return
	 */
	private List<String> formatFormData(DataObjectModel dataObject) {
		// The returned list holds aliases of serial numbers consumed during formatting; callers
		// recover them if the save then fails.
		return FormDataExecutorStrategyFactory.get().execute(dataObject);
	}

	/**
	 * 保存业务数据到对应的实例表中。
	 *
	 * @param dataObject
	 * @return BoResult
	 */
	private BoResultVo saveBoData2Instance(DataObjectModel dataObject){
		BoResultVo boResult = new BoResultVo();
        boResult.setSaveMode("instance");
        
        BoDefPo boDef = null;
        // When the object has no definition id, the id is taken from the attached definition and
        // stored back, and a definition without an id is rejected. If defId was already set, boDef
        // stays null and the result carries no definition.
        String defId = dataObject.getDefId();
        if (BeanUtils.isEmpty(defId)) {
        	boDef = dataObject.getBoDef();
            defId = boDef.getId();
            if (BeanUtils.isEmpty(defId)) {
                throw new BoBaseException("保存DataObject到数据库之前需要发布对应的BoDef");
            }
            dataObject.setDefId(defId);
		}
         
         // 需要回收的流水号
         List<String> list = formatFormData(dataObject);
 
         try {
	 		String instanceId = dataObject.getId();
	 		BoInstancePo instance = null;
	 		
	 		// An empty id means a new record: a fresh unique id and a creation time are assigned
	 		// before the entity is built, and the id stays on the data object for the result.
	 		if (BeanUtils.isEmpty(instanceId)) {// add
	             String id = UniqueIdUtil.getId();
	             dataObject.setId(id);
	             dataObject.setCreateTime(new Date());
	             instance = BoInstanceBuilder.build(dataObject);
	             // The built entity is set as this domain object's data before create() or
	             // update() is called.
	             setData(instance);
	             create();
	             boResult.setAction("add");
	         } else {// update
	        	 instance = BoInstanceBuilder.build(dataObject);
	 			setData(instance);
	 			update();
	 			boResult.setAction("upd");
	         }
         } catch (Exception e) {
             recoverAutoNumbers(list);
             throw e;
         }
 
         boResult.setResultId(dataObject.getId());
         boResult.setBoDef(boDef);
         boResult.setDataObject(dataObject);
         
         return boResult;
	}

	/**
	 * 回收流水号。
	 *
	 * @param list
	 */
	private void recoverAutoNumbers(List<String> list) {
		// Null or empty lists do nothing. Aliases are recovered in order, and the first failure
		// stops the loop with the service's cause, so later aliases are not recovered.
		if (BeanUtils.isEmpty(list)) {
			return;
		}
		for (String identity : list) {
			// 按别名回收流水号
			APIResult<?> result = identityService().recoverByAlias(identity);
			if (!result.isSuccess()) {
				throw new BaseException(result.getCause());
			}
        }
	}

	/**
	 * 过滤掉业务对象属性中不存在的字段
	 *
	 * @param boTable
	 * @param boDef
	 */
	private void filterTableColumn(BoTablePo boTable, BoDefPo boDef) {
		// Base case of the recursion: a missing sub table or sub definition ends filtering for
		// that branch.
		if(BeanUtils.isEmpty(boTable) || BeanUtils.isEmpty(boDef)) return;
		
		List<Column> colList = boTable.getColumnList();
		List<BoAttributePo> attrList = boDef.getAttrList();
		
		Column col = null;
		// An Iterator is used so columns can be removed while walking the list without a
		// ConcurrentModificationException.
		Iterator<Column> ite = colList.iterator();
		while(ite.hasNext()) {
			col = ite.next();
			if(!isExsit(attrList, col)) {
				ite.remove();
			}
		}
		
		// Sub-table names are the definition code with a prefix. Types other than OUT take the
		// configured prefix (default "T_"), so code "item" gives "T_item". OUT types have no
		// prefix. Each sub table is filtered with its own sub-definition.
		List<BoDefPo> subDefList = boDef.getSubDefList();
		if(BeanUtils.isNotEmpty(subDefList)) {
			BoTablePo subBoTable = null;
			String subTableName = null;
			for(BoDefPo defPo : subDefList) {
				String profix = "";// 队列信息其表名没有前缀
				if(!BoType.OUT.getValue().equals(defPo.getBoType())) {
					// 非队列信息，其表名有前缀
					profix = AppUtil.getProperty("business.table.profix", "T_", true);
				}
				subTableName = profix + defPo.getCode();
				subBoTable = boTable.getSubTableByName(subTableName);
				filterTableColumn(subBoTable, defPo);
			}
		}
	}

	/**
	 * 判断列是否存在于业务对象属性中
	 *
	 * @param attrList
	 * @param col
	 * @return
	 */
	private boolean isExsit(List<BoAttributePo> attrList, Column col) {
		// Matching is exact, case-sensitive equality between the attribute code and the column's
		// attribute code; a column whose attribute code is null never matches.
		for(BoAttributePo attr : attrList) {
			if(attr.getCode().equals(col.getAttrCode())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 从主表中移除数据对象。
	 *
	 * @param saveMode	保存模式
	 * @param code		业务定义Code
	 * @param ids		需要删除的主键ID
	 */
	public void removeDataObject(String saveMode, String code, String[] ids) {
		// Unrecognised modes do nothing. In "all" mode table rows are removed before instance
		// records, both using the same ids.
		if ("table".equalsIgnoreCase(saveMode)) {
			removeBoDataFromTable(code, ids);
		} else if ("instance".equalsIgnoreCase(saveMode)) {
			deleteByIds(ids);
		} else if ("all".equalsIgnoreCase(saveMode)) {
			removeBoDataFromTable(code, ids);
			deleteByIds(ids);
		}
	}
	
	/**
	 * 从业务表或子表中移除数据对象。
	 *
	 * @param code
	 * @param ids
	 */
	private void removeBoDataFromTable(String code, String[] ids) {
		// Without a version, the table is found by code alone, and the table's own definition
		// version is then used to reload each record.
		BoTablePo boTable = boTableRepository().getByDefCode(code);
		
		if (BeanUtils.isEmpty(boTable)) {
			throw new BoBaseException("业务对象未生成物理表");
		}
		
		removeBoDataFromTable(code, boTable.getDefVersion(), ids, boTable);
	}
	
	/**
	 * 从主表中移除数据对象。
	 *
	 * @param saveMode	保存模式
	 * @param code		业务定义Code
	 * @param version	业务定义版本号
	 * @param ids		需要删除的主键ID
	 */
	public void removeDataObject(String saveMode, String code, Integer version, String[] ids) {
		if ("table".equalsIgnoreCase(saveMode)) {
			removeBoDataFromTable(code, version, ids);
		} else if ("instance".equalsIgnoreCase(saveMode)) {
			deleteByIds(ids);
		} else if ("all".equalsIgnoreCase(saveMode)) {
			removeBoDataFromTable(code, version, ids);
			deleteByIds(ids);
		}
	}
	
	/**
	 * 从主表中逻辑删除数据对象。
	 *
	 * @param saveMode	保存模式
	 * @param code		业务定义Code
	 * @param version	业务定义版本号
	 * @param ids		需要删除的主键ID
	 */
	public void removeDataObjectByLogic(String saveMode, String code, Integer version, String[] ids, boolean isOpenEsSyncOnline) {
		if ("table".equalsIgnoreCase(saveMode)) {
			removeBoDataFromTableByLogic(code, version, ids);
		} else if ("instance".equalsIgnoreCase(saveMode)) {
			// 实例表数据不做逻辑删除
		} else if ("all".equalsIgnoreCase(saveMode)) {
			removeBoDataFromTableByLogic(code, version, ids);
		}
	}
	
	/**
	 * 从业务表或、子表、队列表中移除数据对象。
	 *
	 * @param code
	 * @param version
	 * @param ids
	 */
	private void removeBoDataFromTable(String code, Integer version, String[] ids) {
		// A missing version defaults to 1, so callers passing null address version 1 of the
		// definition.
		if(BeanUtils.isEmpty(version)) {
			version = 1;
		}
		BoTablePo boTable = getBoTable(code, version);
		removeBoDataFromTable(code, version, ids, boTable);
	}
	
	/**
	 * 从业务表或、子表、队列表中移除数据对象。
	 *
	 * @param code
	 * @param version
	 * @param ids
	 * @param boTable
	 */
	private void removeBoDataFromTable(String code, Integer version, String[] ids, BoTablePo boTable) {
		// Passes "del" as the action for SQL generation; the logical variant passes "del_logic"
		// through the same inner method.
		removeBoDataFromTableInner("del", code, version, ids, boTable);
	}

	/**
	 * 从业务表或、子表、队列表中逻辑删除数据对象。
	 *
	 * @param code
	 * @param version
	 * @param ids
	 */
	private void removeBoDataFromTableByLogic(String code, Integer version, String[] ids) {
		if(BeanUtils.isEmpty(version)) {
			version = 1;
		}
		BoTablePo boTable = getBoTable(code, version);
		removeBoDataFromTableByLogic(code, version, ids, boTable);
	}

	private void removeBoDataFromTableByLogic(String code, Integer version, String[] ids, BoTablePo boTable) {
		removeBoDataFromTableInner("del_logic", code, version, ids, boTable);
	}

	/**
	 * Shared lookup for both delete paths. The for-update flag is set only for this query, and the
	 * method fails if no physical table exists for the code and version.
	 */
	private BoTablePo getBoTable(String code, Integer version) {
		boTableRepository().setForUpdate();
		BoTablePo boTable = boTableRepository().getByDefCode(code, version);
		boTableRepository().removeForUpdate();
		
		if (BeanUtils.isEmpty(boTable)) {
			throw new BoBaseException("业务对象未生成物理表");
		}
		return boTable;
	}
	
	/**
	 * Each id is reloaded from the physical table so the handler can build statements from the
	 * stored data. All statements are merged by SQL text and executed in one batch after the loop,
	 * against the table's data source.
	 */
	private void removeBoDataFromTableInner(String saveDatabaseMode ,String code, Integer version, String[] ids, BoTablePo boTable) {
		DataObjectModel dataObject = null;
		Map<String, Object> instDataMap = null;

		try {
			Map<String, Object> extAttr = new HashMap<String, Object>();
			// Only the current user id is supplied as audit data for deletions.
			extAttr.put("userId", ContextUtil.getCurrentUserId());
			
			// 设置序列处理
			physicalTableDataHandler().setMybatisNamedParamter();
			
			// 拼接sql
			Map<String, List<Object[]>> sqls = new LinkedHashMap<String, List<Object[]>>(16);
			
			for (String pk : ids) {
				boInstanceRepository().setForUpdate();
				dataObject = boInstanceRepository().getDataObjectModel("table", pk, code, version);
				boInstanceRepository().removeForUpdate();
				instDataMap = dataObject.instData2Map();
				
				List<SqlMapVo> sqlMaps = physicalTableDataHandler().genSqlMap(boTable, instDataMap, saveDatabaseMode, extAttr);
				if (!BeanUtils.isEmpty(sqlMaps)) {
					for (SqlMapVo sqlMap : sqlMaps) {
						logger.debug("=====> sql={}, params={}", sqlMap.getSql(), Arrays.toString(sqlMap.getParams().get(0)));
						
						// Unlike saving, every generated statement that carries a key evicts that
						// key, whatever the action.
						String sqlpk = sqlMap.getMainKey();
						/**
						 * 当存在缓存数据时，需要对数据进行缓存的刷新
						 */
						if(isCacheOpenning() && StringUtil.isNotBlank(sqlpk)){
							getCache().evict(getCacheName(), new String[]{sqlpk});
							logger.debug("<==Caching==> Evicting <{}> data from cache...", sqlpk);
						}
						
						List<Object[]> params = sqls.get(sqlMap.getSql());
						if (BeanUtils.isEmpty(params)) {
							params = sqlMap.getParams();
						} else {
							params.addAll(sqlMap.getParams());
						}
						sqls.put(sqlMap.getSql(), params);
					}
				}
			}
			
			// 批量执行sql
			try {
				// The same data-source switch as in saving, cleared in finally after the batch.
				String dsAlias = boTable.getDsAlias();
				DbContextHolder.setDataSource(dsAlias, null);
				mybatisTemplateProvider().execute(sqls);
			} catch (Exception e) {
				throw e;
			} finally {
				DbContextHolder.clearDataSource();
			}
		} finally {
			// 设置序列处理
			physicalTableDataHandler().removeMybatisNamedParamter();
		}
	}
}
