/*
 * Business object attribute query DAO, with all of its queries inherited from MyBatisQueryDaoImpl.
 */
package com.lc.ibps.base.bo.persistence.dao.impl;

import com.lc.ibps.base.bo.persistence.dao.BoAttributeQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.framework.persistence.dao.impl.MyBatisQueryDaoImpl;

import org.springframework.stereotype.Repository;

@Repository
public class BoAttributeQueryDaoImpl extends MyBatisQueryDaoImpl<String, BoAttributePo> implements BoAttributeQueryDao {
}
