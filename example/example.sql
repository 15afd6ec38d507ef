-- Sample business objects: definition "order" (version 1, main; version 2) with sub-definition
-- "item", their physical tables T_order and T_item, and the meta rows that join them.
-- Running it again resets the sample.

DELETE FROM BO_DEF WHERE ID_ IN ('def-order-1', 'def-order-2', 'def-item-1');
DELETE FROM BO_ATTR WHERE DEF_ID_ IN ('def-order-1', 'def-order-2', 'def-item-1');
DELETE FROM BO_DEF_REL WHERE ID_ = 'rel-order-item';
DELETE FROM BO_TABLE WHERE ID_ IN ('tbl-order', 'tbl-item');
DELETE FROM BO_ATTR_COLUMN WHERE TABLE_ID_ IN ('tbl-order', 'tbl-item');
DELETE FROM BO_TABLE_REL WHERE ID_ = 'trel-order-item';
DELETE FROM BO_INST WHERE DEF_ID_ IN ('def-order-1', 'def-order-2');

INSERT INTO BO_DEF (ID_, CODE_, NAME_, VERSION_, IS_MAIN_, BO_TYPE_) VALUES
  ('def-order-1', 'order', '订单', 1, 'Y', 'object'),
  ('def-order-2', 'order', '订单', 2, 'N', 'object'),
  ('def-item-1', 'item', '明细', 1, 'Y', 'object');

INSERT INTO BO_ATTR (ID_, DEF_ID_, CODE_, NAME_, DATA_TYPE_, FORMAT_) VALUES
  ('attr-o1-01', 'def-order-1', 'id', '主键', 'varchar', NULL),
  ('attr-o1-02', 'def-order-1', 'name', '名称', 'varchar', NULL),
  ('attr-o1-03', 'def-order-1', 'amount', '金额', 'number', '0.00'),
  ('attr-o1-04', 'def-order-1', 'sex', '性别', 'varchar', NULL),
  ('attr-o1-05', 'def-order-1', 'owner', '负责人', 'varchar', NULL),
  ('attr-o1-06', 'def-order-1', 'orderNo', '订单号', 'varchar', NULL),
  ('attr-o2-01', 'def-order-2', 'id', '主键', 'varchar', NULL),
  ('attr-o2-02', 'def-order-2', 'name', '名称', 'varchar', NULL),
  ('attr-i1-01', 'def-item-1', 'id', '主键', 'varchar', NULL),
  ('attr-i1-02', 'def-item-1', 'product', '产品', 'varchar', NULL),
  ('attr-i1-03', 'def-item-1', 'qty', '数量', 'number', NULL);

INSERT INTO BO_DEF_REL (ID_, PARENT_ID_, SUB_ID_, PATH_, FK_, FROM_ATTR_, RELATION_) VALUES
  ('rel-order-item', 'def-order-1', 'def-item-1', 'def-order-1', 'ORDER_ID_', 'id', 'onetomany');

DROP TABLE IF EXISTS T_item;
DROP TABLE IF EXISTS T_order;

CREATE TABLE T_order (
  ID_ VARCHAR(64) PRIMARY KEY,
  NAME_ VARCHAR(128),
  AMOUNT_ DECIMAL(12, 2),
  SEX_ VARCHAR(16),
  OWNER_ VARCHAR(256),
  ORDER_NO_ VARCHAR(64),
  TENANT_ID_ VARCHAR(64),
  CREATE_BY_ VARCHAR(64),
  UPDATE_BY_ VARCHAR(64),
  IP_ VARCHAR(64),
  VERSION_ INT,
  DATA_STATUS_ VARCHAR(16)
);

CREATE TABLE T_item (
  ID_ VARCHAR(64) PRIMARY KEY,
  ORDER_ID_ VARCHAR(64),
  PRODUCT_ VARCHAR(128),
  QTY_ INT
);

INSERT INTO BO_TABLE (ID_, NAME_, DEF_CODE_, DEF_VERSION_, PK_COLUMN_, DS_ALIAS_) VALUES
  ('tbl-order', 'T_order', 'order', 1, 'ID_', NULL),
  ('tbl-item', 'T_item', 'item', 1, 'ID_', NULL);

INSERT INTO BO_ATTR_COLUMN (ID_, DEF_ID_, TABLE_ID_, ATTR_CODE_, FIELD_NAME_) VALUES
  ('col-o-01', 'def-order-1', 'tbl-order', 'id', 'ID_'),
  ('col-o-02', 'def-order-1', 'tbl-order', 'name', 'NAME_'),
  ('col-o-03', 'def-order-1', 'tbl-order', 'amount', 'AMOUNT_'),
  ('col-o-04', 'def-order-1', 'tbl-order', 'sex', 'SEX_'),
  ('col-o-05', 'def-order-1', 'tbl-order', 'owner', 'OWNER_'),
  ('col-o-06', 'def-order-1', 'tbl-order', 'orderNo', 'ORDER_NO_'),
  ('col-i-01', 'def-item-1', 'tbl-item', 'id', 'ID_'),
  ('col-i-02', 'def-item-1', 'tbl-item', 'product', 'PRODUCT_'),
  ('col-i-03', 'def-item-1', 'tbl-item', 'qty', 'QTY_');

INSERT INTO BO_TABLE_REL (ID_, PARENT_ID_, SUB_ID_, PATH_, FK_) VALUES
  ('trel-order-item', 'tbl-order', 'tbl-item', 'tbl-order', 'ORDER_ID_');
