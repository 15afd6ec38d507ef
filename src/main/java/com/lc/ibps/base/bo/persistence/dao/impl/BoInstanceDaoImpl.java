/*
 * Write DAO for business object instances, with all of its behaviour inherited from
 * MyBatisDaoImpl.
 */
package com.lc.ibps.base.bo.persistence.dao.impl;

import com.lc.ibps.base.bo.persistence.dao.BoInstanceDao;
import com.lc.ibps.base.bo.persistence.entity.BoInstancePo;
import com.lc.ibps.base.framework.persistence.dao.impl.MyBatisDaoImpl;

import org.springframework.stereotype.Repository;

@Repository
public class BoInstanceDaoImpl extends MyBatisDaoImpl<String, BoInstancePo> implements BoInstanceDao {
}
