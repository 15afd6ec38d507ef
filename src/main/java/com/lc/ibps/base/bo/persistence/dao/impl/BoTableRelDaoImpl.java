/*
 * Write DAO for physical table relations, with all of its behaviour inherited from MyBatisDaoImpl.
 */
package com.lc.ibps.base.bo.persistence.dao.impl;

import com.lc.ibps.base.bo.persistence.dao.BoTableRelDao;
import com.lc.ibps.base.bo.persistence.entity.BoTableRelPo;
import com.lc.ibps.base.framework.persistence.dao.impl.MyBatisDaoImpl;

import org.springframework.stereotype.Repository;

@Repository
public class BoTableRelDaoImpl extends MyBatisDaoImpl<String, BoTableRelPo> implements BoTableRelDao {
}
