/*
 * Supplies the validators that apply to a field of one type; FieldUtils returns it as a lambda.
 */
package com.lc.ibps.base.bo.validator.fields;

import java.util.List;

import com.lc.ibps.base.bo.validator.constraints.IValidator;

/**
 * 字段类型模型：该类型字段的校验器
 */
public interface IFieldModel {

	List<IValidator> getValidators();
}
