/*
 * Loads business object definitions with their table name, attributes and nested sub-definitions,
 * and exports selected definitions to a file. The getByDefId and getByCode lookups first try a
 * per-tenant Caffeine cache, then read the row and build the definition tree through the recursive
 * cascadeLoad before caching it. The export path splits each requested id entry and collects
 * definitions and relations in a BoDefImpExpVo through the trans* helpers. The iepStrategy field
 * then renders the collected data to text for the output file. Each database get here is wrapped
 * in setForUpdate/removeForUpdate.
 */
package com.lc.ibps.base.bo.repository.impl;

import cn.hutool.core.date.SystemClock;

import com.github.benmanes.caffeine.cache.Cache;
import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.domain.BoDef;
import com.lc.ibps.base.bo.persistence.dao.BoDefQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoDefRelPo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.persistence.vo.BoDefImpExpVo;
import com.lc.ibps.base.bo.repository.BoAttrColumnRepository;
import com.lc.ibps.base.bo.repository.BoAttributeRepository;
import com.lc.ibps.base.bo.repository.BoDefRelRepository;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.repository.BoTableRepository;
import com.lc.ibps.base.bo.strategy.BoDefIepStrategy;
import com.lc.ibps.base.bo.strategy.BoDefStrategy;
import com.lc.ibps.base.bo.strategy.BoDefStrategyFactory;
import com.lc.ibps.base.core.cache.LocalCaffeineCache;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.core.util.time.TimeUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.base.saas.context.TenantContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * 业务对象定义服务实现类
 */
@Repository
public class BoDefRepositoryImpl extends AbstractRepository<String, BoDefPo, BoDef> implements BoDefRepository {
	@Resource
	private BoDefQueryDao boDefQueryDao;
	@Resource
	@Lazy
	private BoTableRepository boTableRepository;
	@Resource
	private BoDefRelRepository boDefRelRepository;
	@Resource
	private BoAttrColumnRepository boAttrColumnRepository;
	@Resource
	private BoAttributeRepository boAttributeRepository;

	/**
	 * Used only by exportBo to turn the collected export data into the string written to disk.
	 */
	@Resource(name="xmlBoDefIepStrategy")
	private BoDefIepStrategy iepStrategy;
	
	@Override
	protected Class<BoDefPo> getPoClass() {
		return BoDefPo.class;
	}

	@Override
	public BoDef newInstance() {
		BoDefPo po = new BoDefPo();
		BoDef boDef = new BoDef();
		boDef.setData(po);
		return boDef;
	}

	@Override
	public BoDef newInstance(BoDefPo po) {
		BoDef boDef = new BoDef();
		boDef.setData(po);
		return boDef;
	}

	@Override
	protected IQueryDao<String, BoDefPo> getQueryDao() {
		return boDefQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bo";
	}
	
	/**
	 * One shared cache named "context.bo" backs all lookups; size defaults to 200 entries and
	 * duration to 3 minutes unless the two properties override them.
	 */
	private Cache<String, Object> getOrCreateCaffeineCache() {
		long maximumSize = AppUtil.getProperty("com.lc.context.bo.maximum-size", Long.class, 200L);
		long duration = AppUtil.getProperty("com.lc.context.bo.duration", Long.class, 3L);
		return LocalCaffeineCache.getOrCreateCache("context.bo", maximumSize, duration, TimeUnit.MINUTES);
	}

	@Override
	public BoDefPo getByDefId(String defId) {
		BoDefPo boDefPo = null;
		Cache<String, Object> cache = null;
		// The key adds the tenant so tenants never share entries, e.g. defId "d1" in tenant "t1"
		// gives "d1.t1".
		String cacheKey = defId + "." + TenantContext.getCurrentTenantId();
		if(LocalCaffeineCache.isLocalCacheEnabled("com.lc.context.bo.enabled")) { // 启用缓存
			cache = getOrCreateCaffeineCache();
			boDefPo = (BoDefPo) LocalCaffeineCache.get(cache, cacheKey);
			if(boDefPo != null) {
				// 缓存命中时，根据forUpdate状态决定返回副本还是缓存对象本身
				if(isForUpdateOpenning()) {
					if(isForUpdate()) {
						return (BoDefPo) BeanUtils.copy(boDefPo);
					} else {
						return boDefPo;
					}
				} else {
					return (BoDefPo) BeanUtils.copy(boDefPo);
				}
			}
		}
		
		setForUpdate();
		boDefPo = get(defId);
		removeForUpdate();
		if (BeanUtils.isEmpty(boDefPo)) {
			return null;
		}
		// The root id is the starting path, so relations are looked up from the top of the tree.
		BoDefPo po = cascadeLoad(boDefPo.getId(), boDefPo);
		if(LocalCaffeineCache.isLocalCacheEnabled("com.lc.context.bo.enabled"))  {
			LocalCaffeineCache.put(cache, cacheKey, po);
			logger.debug("Put local<bo> cache -> {}", cacheKey);
		}
		return po;
	}

	/**
	 * Fills boDefPo in place and returns the same instance, or returns it unchanged when empty.
	 */
	private BoDefPo cascadeLoad(String path, BoDefPo boDefPo) {
		if (BeanUtils.isEmpty(boDefPo)) {
			return boDefPo;
		}
		String defId = boDefPo.getId();
		//加载表名称
		BoTablePo tablePo = boTableRepository.getByDefCode(boDefPo.getCode(), boDefPo.getVersion());
		if(BeanUtils.isNotEmpty(tablePo)) {
			boDefPo.setTblName(tablePo.getName());
		}
		// Attributes must be set on the parent before the relation loop, because each child's
		// fkRelAttribute is read from the parent through getAttr.
		List<BoAttributePo> attrList = boAttributeRepository.findByDefId(defId);
		// 加载字段名
		loadFieldName(attrList, defId);

		boDefPo.setAttrList(attrList);
		// Relations are matched by parent id and path. The path grows by one id per level: for
		// root A with child B and grandchild C, the paths used are "A", "A.B" and "A.B.C".
		List<BoDefRelPo> relList = boDefRelRepository.findByPP(boDefPo.getId(), path);
		for (BoDefRelPo relPo : relList) {
			setForUpdate();
			BoDefPo subBoDefPo = get(relPo.getSubId());
			removeForUpdate();
			if (BeanUtils.isNotEmpty(subBoDefPo)) {
				// The relation's key fields are copied onto the child before recursing, so the
				// child carries them when its own children are loaded.
				subBoDefPo.setFk(relPo.getFk());
				subBoDefPo.setFromAttr(relPo.getFromAttr());
				subBoDefPo.setFkRelAttribute(boDefPo.getAttr(relPo.getFromAttr()));
				subBoDefPo.setRelation(relPo.getRelation());
				cascadeLoad(path + "." + relPo.getSubId(), subBoDefPo);
				// 添加子关系
				subBoDefPo.getBoDefRelList().add(relPo);
				boDefPo.addSubDef(subBoDefPo);
			}
		}
		return boDefPo;
	}

	@Override
	public boolean isExistsCode(String code, String isMain, String id) {
		return boDefQueryDao.isExistsCode(code, isMain, id);
	}

	@Override
	public boolean isExists(BoDefPo po) {
		String id = po.getId();
		if (BeanUtils.isEmpty(get(id))) {
			id = null;
		}
		boolean isExist = isExistsCode(po.getCode(), "Y", id);
		if (isExist)
			return true;
		// Recurses into the sub-definitions and reports true at the first code that already
		// exists.
		for (BoDefPo subPo : po.getSubDefList()) {
			boolean result = isExists(subPo);
			if (result)
				return true;
		}
		return false;
	}

	@Override
	public Integer getVersionCountCode(String code) {
		// Counts every row with this code, which is the number of stored versions.
		return boDefQueryDao.count(b().a("code", code).p());
	}

	@Override
	public BoDefPo getByCode(String code) {
		BoDefPo boDefPo = null;
		Cache<String, Object> cache = null;
		String cacheKey = code + "." + TenantContext.getCurrentTenantId();
		if(LocalCaffeineCache.isLocalCacheEnabled("com.lc.context.bo.enabled")) { // 启用缓存
			cache = getOrCreateCaffeineCache();
			boDefPo = (BoDefPo) LocalCaffeineCache.get(cache, cacheKey);
			if(boDefPo != null) {
				// 缓存命中时，根据forUpdate状态决定返回副本还是缓存对象本身
				if(isForUpdateOpenning()) {
					if(isForUpdate()) {
						return (BoDefPo) BeanUtils.copy(boDefPo);
					} else {
						return boDefPo;
					}
				} else {
					return (BoDefPo) BeanUtils.copy(boDefPo);
				}
			}
		}
		
		// Only the row flagged isMain "Y" is matched, so the main version is returned. The query
		// result supplies the id, and the full row is then loaded with get.
		boDefPo = boDefQueryDao.getByKey("getIdByCodeVersion", b().a("code", code).a("isMain", "Y").p());
		if (BeanUtils.isEmpty(boDefPo)) {
			return null;
		}
		setForUpdate();
		boDefPo = get(boDefPo.getId());
		removeForUpdate();
		BoDefPo po = cascadeLoad(boDefPo.getId(), boDefPo);
		if(LocalCaffeineCache.isLocalCacheEnabled("com.lc.context.bo.enabled"))  {
			LocalCaffeineCache.put(cache, cacheKey, po);
			logger.debug("Put local<bo> cache -> {}", cacheKey);
		}
		return po;
	}

	@Override
	public BoDefPo getByCode(String code, int version) {
		BoDefPo boDefPo = null;
		Cache<String, Object> cache = null;
		// The version is part of the key, e.g. code "ORDER", version 2, tenant "t1" gives
		// "ORDER.2.t1".
		String cacheKey = code + "." + version + "." + TenantContext.getCurrentTenantId();
		if(LocalCaffeineCache.isLocalCacheEnabled("com.lc.context.bo.enabled")) { // 启用缓存
			cache = getOrCreateCaffeineCache();
			boDefPo = (BoDefPo) LocalCaffeineCache.get(cache, cacheKey);
			if(boDefPo != null) {
				// 缓存命中时，根据forUpdate状态决定返回副本还是缓存对象本身
				if(isForUpdateOpenning()) {
					if(isForUpdate()) {
						return (BoDefPo) BeanUtils.copy(boDefPo);
					} else {
						return boDefPo;
					}
				} else {
					return (BoDefPo) BeanUtils.copy(boDefPo);
				}
			}
		}
		
		boDefPo = boDefQueryDao.getByKey("getIdByCodeVersion", b().a("code", code).a("version", version).p());
		if (BeanUtils.isEmpty(boDefPo)) {
			return null;
		}
		setForUpdate();
		boDefPo = get(boDefPo.getId());
		removeForUpdate();
		BoDefPo po = cascadeLoad(boDefPo.getId(), boDefPo);
		if(LocalCaffeineCache.isLocalCacheEnabled("com.lc.context.bo.enabled"))  {
			LocalCaffeineCache.put(cache, cacheKey, po);
			logger.debug("Put local<bo> cache -> {}", cacheKey);
		}
		return po;
	}

	@Override
	public BoDefPo loadSubWithoutAttrByCode(String code, int version) {
		BoDefPo boDefPo = boDefQueryDao.getByKey("getIdByCodeVersion", b().a("code", code).a("version", version).p());
		if (BeanUtils.isEmpty(boDefPo)) {
			return null;
		}
		setForUpdate();
		boDefPo = get(boDefPo.getId());
		removeForUpdate();

		return loadSub(boDefPo.getId(), boDefPo);
	}

	/**
	 * Walks the same path-based relations as cascadeLoad, setting only the relation fields on each
	 * child.
	 */
	private BoDefPo loadSub(String path, BoDefPo boDefPo) {
		if (BeanUtils.isEmpty(boDefPo)) {
			return boDefPo;
		}

		List<BoDefRelPo> relList = boDefRelRepository.findByPP(boDefPo.getId(), path);
		for (BoDefRelPo relPo : relList) {
			setForUpdate();
			BoDefPo subBoDefPo = get(relPo.getSubId());
			removeForUpdate();
			if (BeanUtils.isNotEmpty(subBoDefPo)) {
				subBoDefPo.setFk(relPo.getFk());
				subBoDefPo.setFromAttr(relPo.getFromAttr());
				subBoDefPo.setFkRelAttribute(boDefPo.getAttr(relPo.getFromAttr()));
				subBoDefPo.setRelation(relPo.getRelation());

				loadSub(path + "." + relPo.getSubId(), subBoDefPo);
				// 添加子关系
				subBoDefPo.getBoDefRelList().add(relPo);
				boDefPo.addSubDef(subBoDefPo);
			}
		}
		return boDefPo;
	}

	@Override
	public boolean isExistsCode(String code, String isMain, String pid, String id) {
		return boDefQueryDao.isExistsCode(code, isMain, pid, id);
	}
	
	@Override
	public void exportBo(List<String> idList, String realFilePath) {
		File dir = new File(realFilePath);
		// The directory is created when it is missing or when the path names a file.
		if(!dir.exists() || (dir.exists() && dir.isFile())) {
			dir.mkdirs();
		}
		BoDefImpExpVo vo = new BoDefImpExpVo();
		String[] idArr = null;
		for (String id : idList) {
			// The -1 limit keeps trailing empty parts: "A::" gives ["A","",""], so transExportData
			// can read indexes 1 and 2. "A:P1;P2:S1" names parents P1 and P2 and sub S1.
			idArr = id.split(":", -1);
			this.parseExport(vo, idArr);
		}
		String strXml = iepStrategy.load(vo);
		// The file name holds a millisecond timestamp, e.g. boDef_20240101120000123 followed by
		// the XML format suffix.
		String fileName = "boDef_" + TimeUtil.getDate(SystemClock.now(), "yyyyMMddHHmmssSSS") + "." + DataFormat.XML.value();
		FileUtil.writeFile(realFilePath + File.separator +fileName, strXml);
	}
	
	/**
	 * 解析当前id
	 * @param vo
	 * @param idArr
	 */
	private void parseExport(BoDefImpExpVo vo, String[] idArr) {
		BoDefPo boDef = null;
		// A bare id loads the whole tree through getByDefId, which may come from the cache.
		if (idArr.length == 1) { //单个导出，包括子对象
			boDef = getByDefId(idArr[0]);
			if (BeanUtils.isEmpty(boDef)) {
				return;
			}
			this.transSel(vo, boDef);
		} else {
			this.transExportData(vo, idArr);
		}
	}
	
	/**
	 * 处理指定了父级、子对象的导出数据
	 * @param vo
	 * @param idArr
	 */
	private void transExportData(BoDefImpExpVo vo, String[] idArr) {
		// Parents are handled before the definition itself is added to vo, so the relations that
		// transPObject puts on boDef's list are exported with it.
		setForUpdate();
		BoDefPo boDef = get(idArr[0]);
		removeForUpdate();

		if (BeanUtils.isEmpty(boDef)) {
			return;
		}
		if(BeanUtils.isNotEmpty(idArr[1])) {
			transPObject(vo, idArr[1], boDef);
		}
		if(BeanUtils.isNotEmpty(idArr[2])) {
			transSObject(vo, idArr[2], boDef);
		}
		boDef = loadAttr(boDef);
		this.addVoData(vo, boDef);
	}

	/**
	 * 处理子对象
	 * @param vo
	 * @param sids
	 * @param boDef
	 */
	private void transSObject(BoDefImpExpVo vo, String sids, BoDefPo boDef) {
		// Each ";"-separated id that loads gets its attributes and, if one exists, its relation to
		// boDef under that parent.
		String[] subArr = sids.split(";");
		for (String sub : subArr) {
			setForUpdate();
			BoDefPo subBoDef = get(sub);
			removeForUpdate();
			if(BeanUtils.isEmpty(subBoDef)) {
				continue;
			}
			subBoDef = loadAttr(subBoDef);
			BoDefRelPo relPo = boDefRelRepository.getByPSID(boDef.getId(), subBoDef.getId());
			if(BeanUtils.isNotEmpty(relPo)) {
				// Removing before adding moves an equal relation to the end instead of adding a
				// second copy.
				subBoDef.getBoDefRelList().remove(relPo);
				subBoDef.getBoDefRelList().add(relPo);
			}
			this.addVoData(vo, subBoDef);
		}
	}

	/**
	 * 处理父级对象
	 * @param vo
	 * @param pids
	 * @param boDef
	 */
	private void transPObject(BoDefImpExpVo vo, String pids, BoDefPo boDef) {
		// For each parent, the parent-to-boDef relation is stored on boDef's own relation list,
		// not on the parent's.
		String[] upArr = pids.split(";");
		BoDefRelPo relPo = null;
		for (String up : upArr) {
			setForUpdate();
			BoDefPo upBoDef = get(up);
			removeForUpdate();

			if(BeanUtils.isEmpty(upBoDef)) {
				continue;
			}
			upBoDef = loadAttr(upBoDef);
			relPo = boDefRelRepository.getByPSID(upBoDef.getId(), boDef.getId());
			if(BeanUtils.isNotEmpty(relPo)) {
				boDef.getBoDefRelList().remove(relPo);
				boDef.getBoDefRelList().add(relPo);
			}
			this.addVoData(vo, upBoDef);
		}
	}
	
	/**
	 * 处理当前对象及其子对象
	 * @param vo
	 * @param boDef
	 */
	private void transSel(BoDefImpExpVo vo, BoDefPo boDef) {
		this.addVoData(vo, boDef);
		// Only the direct sub-definitions of the root are added here. Deeper levels of
		// getSubDefList are not walked.
		List<BoDefPo> subList = boDef.getSubDefList();
		if (BeanUtils.isNotEmpty(subList)) {
			Iterator<BoDefPo> iterator = subList.iterator();
			while (iterator.hasNext()) {
				BoDefPo subBoDef = iterator.next();
				this.addVoData(vo, subBoDef);
			}
		}
	}

	/**
	 * 填充vo的bo对象
	 * @param vo
	 * @param boDef
	 */
	private void addVoData(BoDefImpExpVo vo, BoDefPo boDef) {
		// Relations are taken from the definition's own list, so any relation attached by
		// transPObject or transSObject is exported.
		vo.addBoDef(boDef);
		vo.addBoDefRelList(boDef.getBoDefRelList());
	}
	
	/**
	 * Gives each attribute its mapped column name, or falls back to its code. For example,
	 * "amount" mapped to field "F_AMOUNT" becomes "F_AMOUNT", while an unmapped "note" stays
	 * "note".
	 */
	private List<BoAttributePo> loadFieldName(List<BoAttributePo> attrList, String defId) {
		if (BeanUtils.isEmpty(attrList)) {
			return attrList;
		}

		Map<String, BoAttrColumnPo> map = parseAttrColumn(defId);
		BoAttrColumnPo acPo = null;
		for (BoAttributePo attr : attrList) {
			acPo = map.get(attr.getCode());
			if (BeanUtils.isEmpty(acPo)) {
				attr.setFieldName(attr.getCode());
			} else {
				attr.setFieldName(acPo.getFieldName());
			}
		}
		return attrList;
	}
	
	/**
	 * 通过bo id查询字段列表，返回以属性编码为键的字段映射
	 * @param defId
	 */
	private Map<String, BoAttrColumnPo> parseAttrColumn(String defId) {
		// Keyed by attribute code. If two columns share a code, the later one in the list wins.
		Map<String, BoAttrColumnPo> map = new HashMap<String, BoAttrColumnPo>();
		List<BoAttrColumnPo> attrColumnList = boAttrColumnRepository.findByDefId(defId);
		if (BeanUtils.isEmpty(attrColumnList)) {
			return map;
		}
		for (BoAttrColumnPo boAttrColumnPo : attrColumnList) {
			map.put(boAttrColumnPo.getAttrCode(), boAttrColumnPo);
		}
		return map;
	}
	
	@Override
	public BoDefPo loadAttr(BoDefPo boDefPo) {
		// Attributes are loaded but sub-definitions are not. Returns null for an empty input.
		if (BeanUtils.isEmpty(boDefPo)) {
			return null;
		}
		String defId = boDefPo.getId();
		List<BoAttributePo> attrList = boAttributeRepository.findByDefId(defId);
		loadFieldName(attrList, defId);
		boDefPo.setAttrList(attrList);
		return boDefPo;
	}

	@Override
	public String load(BoDefPo boDef, DataFormat dataFormat) {
		// Returns null when no strategy is registered for the format.
		BoDefStrategy strategy = BoDefStrategyFactory.get(dataFormat);
		if(BeanUtils.isEmpty(strategy)) {
			return null;
		}
		return strategy.load(boDef);
	}

	@Override
	public BoDefPo parse(String str, DataFormat dataFormat) {
		BoDefStrategy strategy = BoDefStrategyFactory.get(dataFormat);
		if(BeanUtils.isEmpty(strategy)) {
			return null;
		}
		return strategy.parse(str);
	}
	
	@Override
	public List<BoDefPo> findById(String id, String dataType){
		// The comparison ignores case, so "SUB" also selects sub lookups. Any other value,
		// including null, selects parent lookups.
		if("sub".equalsIgnoreCase(dataType)) {
			return this.findByKey("findBySubId", "findIdsBySubId", id);
		} else {
			return this.findByKey("findByParentId", "findIdsByParentId", id);
		}
	}
	
	@Override
	public List<BoDefPo> findByCode(String code) {
		return this.findByKey("findByCode", "findIdsByCode", b().a("code", code).p());
	}

	/**
	 * Collects related ids across every version with this code. For "sub", these are the parent
	 * ids of relations where the version is the sub. Otherwise they are the sub ids of relations
	 * where it is the parent.
	 */
	@Override
	public List<BoDefPo> findByCode(String code, String dataType){
		List<String> ids = new ArrayList<String>();
		List<BoDefPo> currBoDefs = findByCode(code);
		if(BeanUtils.isEmpty(currBoDefs)) return null;
		List<BoDefRelPo> relList = null;
		for (BoDefPo po : currBoDefs) {
			if("sub".equalsIgnoreCase(dataType)) {
				relList = boDefRelRepository.findBySubId(po.getId());
			} else {
				relList = boDefRelRepository.findByParentId(po.getId());
			}
			if(BeanUtils.isEmpty(relList)) continue;
			for (BoDefRelPo rel : relList) {
				if("sub".equalsIgnoreCase(dataType)) {
					// Remove then add keeps each id once. For example, versions a and b both
					// related to s1 give [s1].
					ids.remove(rel.getParentId());
					ids.add(rel.getParentId());
				} else {
					ids.remove(rel.getSubId());
					ids.add(rel.getSubId());
				}
			}
		}
		// Returns null, not an empty list, when nothing is related.
		return BeanUtils.isEmpty(ids) ? null : findByIds(ids);
	}
}
