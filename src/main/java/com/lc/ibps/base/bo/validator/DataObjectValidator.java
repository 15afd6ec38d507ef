/*
 * Validates a DataObjectModel against the form configuration it carries. The form options string
 * is parsed, its "fields" list is extracted, and a per-field service checks each field and records
 * failures in the Spring Errors. A configuration property chooses between a Map-based path and a
 * net.sf.json path. Both paths read the same options and differ only in the structure passed to
 * the service. When no form options are present, validation ends without checking any field.
 */
package com.lc.ibps.base.bo.validator;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * BO的表单验证器
 */
public class DataObjectValidator implements Validator {
    @Override
    public boolean supports(Class<?> clazz) {
        // Accepts DataObjectModel and any subclass, so Spring only routes matching targets here.
        return DataObjectModel.class.isAssignableFrom(clazz);
    }

    @Override
    public void validate(Object obj, Errors errors) {
        DataObjectModel dataObject = (DataObjectModel) obj;
        //参数验证
        if (BeanUtils.isEmpty(dataObject)) {
            errors.rejectValue("dataObject", "error.required", "表单数据为空");
        }
        //表单字段及其配置项
        String formOptions=dataObject.getFormOptions();
        //如果前端没有给表单配置
        if (BeanUtils.isEmpty(formOptions)) {
            return;
        }
        // Defaults to false when the property is absent, so the net.sf.json branch runs unless it
        // is switched on. AbstractValidator and TableValidator read the same flag, so all of them
        // take matching paths.
        boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
        if(isJackson){
            //通过中转类转换，中转成Map<key,Map<key,value>>.把整个验证条件塞进去了
            Map<String, Object> map = JacksonUtil.toMap(formOptions);
            // A missing "fields" key yields null, which the service treats as having no fields to
            // check.
            List<Map<String, Object>> dataFields = MapUtil.get(map, "fields", List.class, null);
            JacksonDataObjectValidatorService service = new JacksonDataObjectValidatorService(dataFields);
            service.validate(dataObject, errors);
        }else{
            // The string is first parsed to a Map by Jackson and then wrapped in a JSONObject,
            // instead of being parsed by net.sf.json directly.
            JSONObject jsonOptions = JSONObject.fromObject(JacksonUtil.toMap(formOptions));
            //表单字段
            JSONArray dataFields = JsonUtil.getJSONArray(jsonOptions, "fields");
            //表单校验服务
            DataObjectValidatorService service = new DataObjectValidatorService(dataFields);
            service.validate(dataObject, errors);
        }
    }


}
