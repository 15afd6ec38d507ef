/*
 * Definition relation query DAO, with all of its queries inherited from MyBatisQueryDaoImpl.
 */
package com.lc.ibps.base.bo.persistence.dao.impl;

import com.lc.ibps.base.bo.persistence.dao.BoDefRelQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoDefRelPo;
import com.lc.ibps.base.framework.persistence.dao.impl.MyBatisQueryDaoImpl;

import org.springframework.stereotype.Repository;

@Repository
public class BoDefRelQueryDaoImpl extends MyBatisQueryDaoImpl<String, BoDefRelPo> implements BoDefRelQueryDao {
}
