/*
 * Checks the arguments of business-object data operations and hands the work to
 * BoInstanceRepository, which builds, merges and loads data object models, or to a fresh
 * BoInstance, which saves and removes them. The javadoc describes a flow in which a model comes
 * from createDataObject, mergerDataObject fills it with data, and save persists it. Before
 * persisting, save can run an optimistic version check and a server-side validation pass, and each
 * is switched on by flags under "attrs" in the model's form options JSON. The repository, the
 * validator and the message accessor are injected and shared by all calls.
 */
package com.lc.ibps.base.bo.service.impl;

import com.lc.ibps.base.bo.domain.BoInstance;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.exception.DataObjectException;
import com.lc.ibps.base.bo.model.BoResultVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.bo.validator.DataObjectErrors;
import com.lc.ibps.base.bo.validator.DataObjectValidator;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Service;
import org.springframework.validation.Errors;

/**
 * BO实例服务类
 */
@Service
public class DefaultBoInstanceService {
	private static final Logger logger = LoggerFactory.getLogger(DefaultBoInstanceService.class);

	/**
	 * Each of these messages is reused by several methods, so the same empty argument gives the
	 * same BoBaseException text whichever method is called.
	 */
	private static final String BO_CODE_NULL = "bo定义编码为空";
	private static final String BO_VERSION_NULL = "bo定义版本为空";
	private static final String BO_DATA_NULL = "bo定义数据为空";
	private static final String BO_DATA_MODE_NULL = "bo数据保存模式为空";

	@Resource
	private BoInstanceRepository boInstanceRepository;
	
	@Autowired
	private DataObjectValidator dataObjectValidator;
	
	/**
	 * setMessages builds this during injection, and save passes it to DataObjectErrors so that
	 * validation errors can be resolved to message text.
	 */
	private MessageSourceAccessor messages;

	@Autowired
	public void setMessages(MessageSource messageSource) {
		this.messages = new MessageSourceAccessor(messageSource);
	}

	/**
	 * 获取数据对象模型
	 * @param code		bo编码
	 * @return
	 */
	public DataObjectModel createDataObject(String code) {
		// Each createDataObject overload rejects an empty code first, so the repository is never
		// asked for a model without one.
		if(BeanUtils.isEmpty(code)){
			throw new BoBaseException(BO_CODE_NULL);
		}
		return boInstanceRepository.getDataObjectModelByCode(code);
	}
	
	/**
	 * 获取数据对象模型
	 * @param code		bo编码
	 * @param version	bo版本号
	 * @return
	 */
	public DataObjectModel createDataObject(String code, Integer version) {
		if(BeanUtils.isEmpty(code)){
			throw new BoBaseException(BO_CODE_NULL);
		}
		if(BeanUtils.isEmpty(version)){
			throw new BoBaseException(BO_VERSION_NULL);
		}
		return boInstanceRepository.getDataObjectModelByCode(code, version);
	}

	/**
	 * 获取数据对象模型
	 * @param code		bo编码
	 * @param data		数据
	 * @return
	 */
	public DataObjectModel createDataObject(String code, Object data) {
		if(BeanUtils.isEmpty(code)){
			throw new BoBaseException(BO_CODE_NULL);
		}
		if(BeanUtils.isEmpty(data)){
			throw new BoBaseException(BO_DATA_NULL);
		}
		// The raw input is logged at debug level after the emptiness check, before the repository
		// converts it into a model.
		logger.debug("data is #### {} ####", data);
		return boInstanceRepository.getDataObjectModelByCode(code, data);
	}
	
	/**
	 * 获取数据对象模型
	 * @param code		bo编码
	 * @param version	bo版本号
	 * @param data		数据
	 * @return
	 */
	public DataObjectModel createDataObject(String code, Integer version, Object data) {
		if(BeanUtils.isEmpty(code)){
			throw new BoBaseException(BO_CODE_NULL);
		}
		if(BeanUtils.isEmpty(version)){
			throw new BoBaseException(BO_VERSION_NULL);
		}
		if(BeanUtils.isEmpty(data)){
			throw new BoBaseException(BO_DATA_NULL);
		}
		
		logger.debug("data is #### {} ####", data);
		return boInstanceRepository.getDataObjectModelByCode(code, version, data);
	}

	/**
	 * 保存数据对象
	 * @param saveMode		保存模式
	 * @param dataObject	数据对象
	 */
	public BoResultVo save(String saveMode, DataObjectModel dataObject) {
		if(BeanUtils.isEmpty(saveMode)){
			throw new BoBaseException(BO_DATA_MODE_NULL);
		}
		if(BeanUtils.isEmpty(dataObject)){
			throw new BoBaseException("bo数据对象为空");
		}
		
		//是否版本更新
		if(BeanUtils.isNotEmpty(dataObject.getId()) && isOpenConflict(dataObject.getFormOptions())){
			int version = dataObject.getVersion();
			int pageVersion = dataObject.getPageVersion();
			// For example, pageVersion 3 against a stored version 4 throws below, while
			// pageVersion 0 skips the comparison whatever the stored version is.
			if(pageVersion != 0 && BeanUtils.isNotEmpty(version)){ //页面版本非0是控件预加载时不会有该版本号
				if(pageVersion != version){ //版本不正确，不能修改
					throw new BoBaseException("版本发生变化，数据已经被修改！");
				}
			}
		}
		

		//--begin------------------------------form server validator-----------------------------------------
		if(isOpenFormValidate(dataObject)){
            //如果在表单上配置了前台校验
            Errors result = new DataObjectErrors(messages);
            // The validator records problems in result instead of throwing. Any recorded error
            // becomes a single DataObjectException, so nothing is saved when a rule fails.
            dataObjectValidator.validate(dataObject, result);
            if (result.hasErrors()) {
                throw new DataObjectException(result.toString());
            }
		}
		//--end------------------------------form server validator-----------------------------------------
		
		BoInstance boInstance = boInstanceRepository.newInstance();
		// A new BoInstance is obtained for every save, and the save mode passes through unchanged
		// to choose how the data is stored.
		return boInstance.saveDataObjectModel(saveMode, dataObject);
	}

	/**
	 * 是否开启版本校验
	 * @param formOptions 表单选项配置
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private boolean isOpenConflict(String formOptions) {
		// Returns true only when attrs.conflict equals "Y", ignoring case. Missing options, a
		// missing attrs object or any other value give false; for example
		// {"attrs":{"conflict":"y"}} is true and {"attrs":{}} is false.
		if(BeanUtils.isEmpty(formOptions)){
			return false;
		}
		// When this property is true, plain maps are read; otherwise, the default, the same
		// Jackson-parsed map is wrapped in a net.sf.json JSONObject. Both branches read the same
		// keys.
		boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
		if(isJackson){
			Map<String, Object> jsonObject = JacksonUtil.toMap(formOptions);
			Map<String, Object> attrs = MapUtil.get(jsonObject, "attrs", Map.class, null);
			if(BeanUtils.isEmpty(attrs)){
				return false;
			}
			String conflict = MapUtil.getString(attrs, "conflict");
			if(StringUtil.isNotEmpty(conflict) && "Y".equalsIgnoreCase(conflict)) {
				return true;
			}
		}else{
			JSONObject jsonObject = JSONObject.fromObject(JacksonUtil.toMap(formOptions));
			JSONObject attrs = JsonUtil.getJSONobject(jsonObject, "attrs");
			if(JsonUtil.isEmpty(attrs)){
				return false;
			}
			String conflict = JsonUtil.getString(attrs, "conflict");
			if(JsonUtil.isNotEmpty(conflict) && "Y".equalsIgnoreCase(conflict)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 是否开启表单前台校验
	 * @param dataObject
	 * @return
	 */
	private boolean isOpenFormValidate(DataObjectModel dataObject) {
		// Mirrors isOpenConflict but reads attrs.validated, so {"attrs":{"validated":"Y"}} turns
		// on server-side validation, and empty or absent options leave it off.
		if(BeanUtils.isEmpty(dataObject)){
			return false;
		}
		String formOptions = dataObject.getFormOptions();
		if(StringUtil.isEmpty(formOptions)){
			return false;
		}
		boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
		if(isJackson){
			Map<String, Object> jsonObject = JacksonUtil.toMap(formOptions);
			Map<String, Object> attrs = MapUtil.get(jsonObject, "attrs", Map.class, null);
			if(BeanUtils.isEmpty(attrs)){
				return false;
			}
			String validated = MapUtil.getString(attrs, "validated");
			if(StringUtil.isNotEmpty(validated) && "Y".equalsIgnoreCase(validated)) {
				return true;
			}
		}else{
			JSONObject jsonObject = JSONObject.fromObject(JacksonUtil.toMap(formOptions));
			JSONObject attrs = JsonUtil.getJSONobject(jsonObject, "attrs");
			if(JsonUtil.isEmpty(attrs)){
				return false;
			}
			String validated = JsonUtil.getString(attrs, "validated");
			if(JsonUtil.isNotEmpty(validated) && "Y".equalsIgnoreCase(validated)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * 合并数据到 dataObject对象中，dataObject是由createDataObject方法获得。<br>
	 * 
	 * @param dataObject
	 * <B>必須</B>,合并的数据对象，由createDataObject获得
	 * @param data
	 * <B>必须</B>,多对多应该是个数组，也可以是json字符
	 * 
	 */
	public void mergerDataObject(DataObjectModel dataObject, Object data) {
		// The repository merges the data into the given model. The javadoc expects the model to
		// come from createDataObject and the data to be an array or a JSON string for many-to-many
		// relations.
		if(BeanUtils.isEmpty(dataObject)){
			throw new BoBaseException("bo数据对象为空");
		}
		if(BeanUtils.isEmpty(data)){
			throw new BoBaseException(BO_DATA_NULL);
		}
		logger.debug("data is #### {} ####", data);
		this.boInstanceRepository.mergeDataObjectModel(dataObject, data);
	}

	/**
	 * 通过业务键，和bo定义编码获取
	 * 
	 * @param saveMode：存储模式
	 *            json或者物理表
	 * @param bizId：业务键
	 * @param code：bo定义编码
	 * @return
	 */
	public DataObjectModel getDataObject(String saveMode, String bizId, String code) {
		// All three keys must be non-empty before the repository looks up the stored model, which
		// is found by save mode, business id and definition code.
		if(BeanUtils.isEmpty(saveMode)){
			throw new BoBaseException(BO_DATA_MODE_NULL);
		}
		if(BeanUtils.isEmpty(bizId)){
			throw new BoBaseException("业务ID为空");
		}
		if(BeanUtils.isEmpty(code)){
			throw new BoBaseException(BO_CODE_NULL);
		}
		return this.boInstanceRepository.getDataObjectModel(saveMode, bizId, code);
	}
	
	/**
	 * 通过业务键，和bo定义编码获取
	 * 
	 * @param saveMode：存储模式
	 *            json或者物理表
	 * @param bizId：业务键
	 * @param code：bo定义编码
	 * @return
	 */
	public DataObjectModel getDataObject(String saveMode, String bizId, String code, Integer version) {
		if(BeanUtils.isEmpty(saveMode)){
			throw new BoBaseException(BO_DATA_MODE_NULL);
		}
		if(BeanUtils.isEmpty(bizId)){
			throw new BoBaseException("业务ID为空");
		}
		if(BeanUtils.isEmpty(code)){
			throw new BoBaseException(BO_CODE_NULL);
		}
		// This overload also requires a version, so the lookup can target a specific definition
		// version rather than the one chosen by the three-argument form.
		if(BeanUtils.isEmpty(version)){
			throw new BoBaseException(BO_VERSION_NULL);
		}
		return this.boInstanceRepository.getDataObjectModel(saveMode, bizId, code, version);
	}

	/**
	 * 通过业务键，删除一个DataObjectModel
	 * 
	 * @param saveMode
	 * @param code
	 * @param ids
	 */
	public void removeDataObject(String saveMode, String code, String[] ids) {
		// Unlike the other public methods, this one runs no argument checks; saveMode, code and
		// ids go straight to a new BoInstance.
		BoInstance boInstance = boInstanceRepository.newInstance();
		boInstance.removeDataObject(saveMode, code, ids);
	}
	
	/**
	 * 通过业务键，删除一个DataObjectModel
	 * 
	 * @param saveMode
	 * @param code
	 * @param ids
	 */
	public void removeDataObject(String saveMode, String code, Integer version, String[] ids) {
		// This works the same way as the overload above, with the definition version passed
		// through as well.
		BoInstance boInstance = boInstanceRepository.newInstance();
		boInstance.removeDataObject(saveMode, code, version, ids);
	}
}
