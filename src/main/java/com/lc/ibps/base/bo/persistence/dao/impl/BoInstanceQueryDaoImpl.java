/*
 * Business object instance query DAO, with all of its queries inherited from MyBatisQueryDaoImpl.
 */
package com.lc.ibps.base.bo.persistence.dao.impl;

import com.lc.ibps.base.bo.persistence.dao.BoInstanceQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoInstancePo;
import com.lc.ibps.base.framework.persistence.dao.impl.MyBatisQueryDaoImpl;

import org.springframework.stereotype.Repository;

@Repository
public class BoInstanceQueryDaoImpl extends MyBatisQueryDaoImpl<String, BoInstancePo> implements BoInstanceQueryDao {
}
