/*
 * Physical table relation query DAO, with all of its queries inherited from MyBatisQueryDaoImpl.
 */
package com.lc.ibps.base.bo.persistence.dao.impl;

import com.lc.ibps.base.bo.persistence.dao.BoTableRelQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoTableRelPo;
import com.lc.ibps.base.framework.persistence.dao.impl.MyBatisQueryDaoImpl;

import org.springframework.stereotype.Repository;

@Repository
public class BoTableRelQueryDaoImpl extends MyBatisQueryDaoImpl<String, BoTableRelPo> implements BoTableRelQueryDao {
}
