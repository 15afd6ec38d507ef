/*
 * Adds readable labels to form data. For each dictionary field, and for each user selector field
 * that stores ids, it collects the raw comma-separated values, asks the dictionary service and the
 * employee service for their names in one batched call each, and writes the joined names back
 * under the field name plus "Label". dataTemplateControlTransfer does this for a list of row maps
 * described by "display_columns", caching values per row as "value:N". formControlTransfer does it
 * for the single JSON record held in a DataObjectModel and stores the updated record back. A
 * configuration flag chooses between plain Jackson maps and json-lib objects, and each helper
 * rereads that flag, so the parse steps, which fill the shared per-field maps, must run before the
 * write steps that read them.
 */
package com.lc.ibps.base.bo.util;

import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.api.IDictionaryService;
import com.lc.ibps.common.vo.DictionaryTransferVo;
import com.lc.ibps.org.api.IPartyEmployeeService;
import com.lc.ibps.org.vo.IdKeyVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * All members are static and the class keeps no per-call state; each public call builds its own
 * field maps, lookup lists and id lists and passes them down to the private helpers.
 */
public class FormAndDataTemplateOptimizeUtil {
     private static Logger logger = LoggerFactory.getLogger(FormAndDataTemplateOptimizeUtil.class);
     /**
      * Resolved once from the application context when the class is initialised; both the list
      * path and the single-record path use it to turn dictionary values into display names.
      */
     private static IDictionaryService dictionaryService = AppUtil.getBean(IDictionaryService.class);
     /**
      * Also resolved once at class initialisation; its transfer call returns, per user id, a map
      * of attributes, from which only the "name" entry is read.
      */
     private static IPartyEmployeeService partyEmployeeService = AppUtil.getBean(IPartyEmployeeService.class);

     /**
      * Fills "<field>Label" on every row map in result, changing the rows in place. Each element
      * must be a non-null Map<String,Object>. The rows are walked once here with idx counting
      * them, and the write steps walk result again counting the same way, so the list and its
      * order must stay unchanged between the passes. With the flag off, responseData must be a
      * json-lib JSONObject because it is cast to one. When BeanUtils reports result as empty, the
      * method returns before any service call.
      */
     @SuppressWarnings("unchecked")
     public static void dataTemplateControlTransfer(List<?> result, Map<String, Object> responseData) {
          if(BeanUtils.isEmpty(result)) {
               return;
          }
          
          // Defaults to false, which selects the json-lib branch; the two branches do the same
          // work and differ only in the types used to read the column settings and the field
          // options.
          boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
          
          if(isJackson) {
        	  // 1、获取表单option格式
               List<Map<String, Object>> formFieldsSettingJsonArray = MapUtil.get(responseData, "display_columns", null, null);
               // responseData must carry a "display_columns" list, since its size is read below
               // without a null check.
               logger.debug("formFieldsSettingJsonArray => {}",  formFieldsSettingJsonArray);
               // Both maps go from field name to a small per-field map that starts with only
               // "options" and later collects cached values; if a field name appears twice in the
               // settings, HashMap.put keeps only the last one.
               Map<String, Map<String, Object>> selectorFieldValueMap = new HashMap<String, Map<String, Object>>(); // 受理人组件
               Map<String, Map<String, Object>> dictionaryFieldValueMap = new HashMap<String, Map<String, Object>>(); // 数据字典组件
               int size = formFieldsSettingJsonArray.size();
               for(int i = 0; i < size; i++) {
                    Map<String, Object> fieldJacksonObject = formFieldsSettingJsonArray.get(i);
                    String name = MapUtil.getString(fieldJacksonObject, "name");
                    String fieldType = MapUtil.getString(fieldJacksonObject, "field_type");
                    Map<String, Object> fieldOptionsJacksonObject = (Map<String, Object>) MapUtil.get(fieldJacksonObject, "field_options");
                    // Only DICTIONARY and SELECTOR fields are tracked; columns of every other type
                    // are ignored here and never receive a label.
                    if(FieldType.DICTIONARY.key().equals(fieldType)) {
                         Map<String, Object> valueMap = new HashMap<String, Object>();
                         valueMap.put("options", fieldOptionsJacksonObject); 
                         dictionaryFieldValueMap.put(name, valueMap); 
                    } else if(FieldType.SELECTOR.key().equals(fieldType)) {
                         Map<String, Object> valueMap = new HashMap<String, Object>();
                         valueMap.put("options", fieldOptionsJacksonObject); 
                         selectorFieldValueMap.put(name, valueMap); 
                    }
               }
               // Dictionary lookups are gathered across all rows so that the dictionary service is
               // called once for the whole list rather than once per row.
               List<DictionaryTransferVo> dictionaryTransferVos = new ArrayList<DictionaryTransferVo>();
               List<String> userIds = new ArrayList<String>(); // 存储受理人人缓存解析数据
               // Each call to parseRequestUserLabelByMap returns the entry set of the same
               // selectorFieldValueMap, so this set ends up holding that map's entries, whose
               // values carry the per-row ids under "value:N".
               Set<Entry<String, Map<String, Object>>> selectorFieldValueMapEntry = new HashSet<Entry<String, Map<String, Object>>>();
               int idx = 0;
               for (Object o : result) {
            	   Map<String, Object> data = (Map<String, Object>) o;
            	 // 2、解析缓存数据字典key值
                    Assert.notNull(data, "The data must not be null");
                    logger.debug("data => {}", data);
                    // Besides returning this row's lookups, the call stores the row's raw value in
                    // each dictionary field map under "value:"+idx, which
                    // requestAndWriteDicLabelByMap later reads back for the same row.
                    List<DictionaryTransferVo> dictionaryTransferVos0 = parseRequestDicLabelByMap(dictionaryFieldValueMap, data, idx);
                    // Removing and then re-adding keeps one copy of each lookup already collected
                    // from earlier rows, as judged by DictionaryTransferVo.equals; for example,
                    // two rows both holding "a" in the same dictionary field produce a single
                    // lookup.
                    dictionaryTransferVos.removeAll(dictionaryTransferVos0);
                    dictionaryTransferVos.addAll(dictionaryTransferVos0); 
                  // 5、解析缓存受理人key值
                    Set<String> selectorFieldValueMapKeySet = selectorFieldValueMap.keySet();
                    for(String key : selectorFieldValueMapKeySet) {
                         // Caches each selector field's raw row value under "value:"+idx. A row
                         // without the field stores null, which the parse step treats as blank.
                         // For rows 0 and 1, a field's map gains "value:0" and "value:1".
                         selectorFieldValueMap.get(key).put("value:"+idx, data.get(key));
                    }
                    logger.debug("selectorFieldValueMap => {}",  selectorFieldValueMap);
                    List<String> userIds0 = new ArrayList<String>();
                    // A fresh list is passed so that only this row's ids come back; they are then
                    // merged with the same remove-then-add step so that ids gathered from earlier
                    // rows are not repeated.
                    Set<Entry<String, Map<String, Object>>> selectorFieldValueMapEntry0 = parseRequestUserLabelByMap(selectorFieldValueMap, userIds0, idx);
                    userIds.removeAll(userIds0);
                    userIds.addAll(userIds0);
                    selectorFieldValueMapEntry.addAll(selectorFieldValueMapEntry0);
                    // idx must advance once per row, including rows that have no values, so that
                    // every "value:N" stays aligned with the row position that the write steps
                    // count again.
                    idx++; // 缓存数据长度
               }
               // 3、通过接口与数据字典服务通信，获取到字典的label值
               requestAndWriteDicLabelByMap(result, dictionaryTransferVos, dictionaryFieldValueMap);
               // 6、通过接口与人员信息服务通信，获取到受理人的label值
               requestAndWriteUserLabelByStoreIdMap(result, userIds, selectorFieldValueMapEntry);
	  }  else {
               // 1、获取表单option格式
               JSONArray formFieldsSettingJsonArray = JsonUtil.getJSONArray((JSONObject)responseData, "display_columns");
               // Same work as the Jackson branch above, except that responseData is cast to a
               // json-lib JSONObject and field options are kept as JSONObject, which the helpers
               // cast back when the flag is off.
               logger.debug("formFieldsSettingJsonArray => {}",  formFieldsSettingJsonArray);
               Map<String, Map<String, Object>> selectorFieldValueMap = new HashMap<String, Map<String, Object>>(); // 受理人组件
               Map<String, Map<String, Object>> dictionaryFieldValueMap = new HashMap<String, Map<String, Object>>(); // 数据字典组件
               int size = formFieldsSettingJsonArray.size();
               for(int i = 0; i < size; i++) {
                    // getJSONObject on each element requires every column setting in
                    // "display_columns" to be a JSON object.
                    JSONObject fieldJsonObject = formFieldsSettingJsonArray.getJSONObject(i);
                    String name = JsonUtil.getString(fieldJsonObject, "name");
                    String fieldType = JsonUtil.getString(fieldJsonObject, "field_type");
                    JSONObject fieldOptionsJsonObject = JsonUtil.getJSONobject(fieldJsonObject, "field_options");
                    if(FieldType.DICTIONARY.key().equals(fieldType)) {
                         Map<String, Object> valueMap = new HashMap<String, Object>();
                         valueMap.put("options", fieldOptionsJsonObject); 
                         dictionaryFieldValueMap.put(name, valueMap); 
                    } else if(FieldType.SELECTOR.key().equals(fieldType)) {
                         Map<String, Object> valueMap = new HashMap<String, Object>();
                         valueMap.put("options", fieldOptionsJsonObject); 
                         selectorFieldValueMap.put(name, valueMap); 
                    }
               }
               List<DictionaryTransferVo> dictionaryTransferVos = new ArrayList<DictionaryTransferVo>();
               List<String> userIds = new ArrayList<String>(); // 存储受理人人缓存解析数据
               Set<Entry<String, Map<String, Object>>> selectorFieldValueMapEntry = new HashSet<Entry<String, Map<String, Object>>>();
               int idx = 0;
               for (Object o : result) {
            	    Map<String, Object> data = (Map<String, Object>) o;
            	 // 2、解析缓存数据字典key值
                    Assert.notNull(data, "The data must not be null");
                    logger.debug("data => {}", data);
                    List<DictionaryTransferVo> dictionaryTransferVos0 = parseRequestDicLabelByMap(dictionaryFieldValueMap, data, idx);
                    dictionaryTransferVos.removeAll(dictionaryTransferVos0);
                    dictionaryTransferVos.addAll(dictionaryTransferVos0); 
                  // 5、解析缓存受理人key值
                    Set<String> selectorFieldValueMapKeySet = selectorFieldValueMap.keySet();
                    for(String key : selectorFieldValueMapKeySet) {
                         selectorFieldValueMap.get(key).put("value:"+idx, data.get(key));
                    }
                    logger.debug("selectorFieldValueMap => {}",  selectorFieldValueMap);
                    List<String> userIds0 = new ArrayList<String>();
                    Set<Entry<String, Map<String, Object>>> selectorFieldValueMapEntry0 = parseRequestUserLabelByMap(selectorFieldValueMap, userIds0, idx);
                    userIds.removeAll(userIds0);
                    userIds.addAll(userIds0);
                    selectorFieldValueMapEntry.addAll(selectorFieldValueMapEntry0);
                    idx++; // 缓存数据长度
               }
               // 3、通过接口与数据字典服务通信，获取到字典的label值
               requestAndWriteDicLabelByMap(result, dictionaryTransferVos, dictionaryFieldValueMap);
               // 6、通过接口与人员信息服务通信，获取到受理人的label值
               requestAndWriteUserLabelByStoreIdMap(result, userIds, selectorFieldValueMapEntry);
	  }
     }


     /**
      * Builds the dictionary lookups for one row. For each dictionary field's map it records the
      * row value under "value:"+idx, plus the field's "dictionaryKey", "displayMode" and
      * "displaySplit". Those three entries are rewritten with the same values on every row. The
      * returned list holds one DictionaryTransferVo per distinct comma-separated part; a blank or
      * missing value adds nothing but still caches its null or blank value.
      */
     private static List<DictionaryTransferVo> parseRequestDicLabelByMap(Map<String, Map<String, Object>> dictionaryFieldValueMap, Map<String, Object> data,
	    		int idx) {
	    	  List<DictionaryTransferVo> dictionaryTransferVos = new ArrayList<DictionaryTransferVo>();
	          Set<Entry<String, Map<String, Object>>> dictionaryFieldValueMapEntry = dictionaryFieldValueMap.entrySet();
	          // The flag is reread on every call, so each stored options object must be of the
	          // type the flag selects: a Map when true, a JSONObject when false. Otherwise the
	          // casts below throw ClassCastException.
	          boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
	          if(isJackson) {
	        	  for(Entry<String, Map<String, Object>> entry : dictionaryFieldValueMapEntry) {
	                  Map<String, Object> fieldOptionsJsonObject = (Map<String, Object>) entry.getValue().get("options");
	                  String displayMode = MapUtil.getString(fieldOptionsJsonObject, "display_mode");
	                  String displaySplit = MapUtil.getString(fieldOptionsJsonObject, "split");
	                  String dictionaryKey = MapUtil.getString(fieldOptionsJsonObject, "dictionary");
	                  // The cast requires the row's value for a dictionary field to be a String or
	                  // null; a number or a list stored there would throw ClassCastException.
	                  String value = (String) data.get(entry.getKey());
	                  logger.debug("displayMode={}, displaySplit={}, dictionaryKey={}, value={}", displayMode, displaySplit, dictionaryKey, value);
	                 // The value is keyed by row index so that one field map can hold the values
	                 // of every row at the same time.
	                 entry.getValue().put("value:"+idx, value); // 存储位置与数据表索引值一致
	                  entry.getValue().put("dictionaryKey", dictionaryKey);
	                  entry.getValue().put("displayMode", displayMode);
	                  entry.getValue().put("displaySplit", displaySplit);
	                  
	                  if(StringUtil.isNotBlank(value)) {
	                   // Multi-valued fields are comma-separated. "a,b" becomes lookups for "a"
	                   // and "b" that share the field's key, mode and split. Parts are not
	                   // trimmed, so "a, b" yields the part " b".
	                   String[] valueArray = value.split(",");
	                   for(String value0 : valueArray) {
	                       DictionaryTransferVo vo = new DictionaryTransferVo(displayMode, displaySplit, dictionaryKey, value0);
	                       // Remove-before-add keeps a single lookup per equal
	                       // DictionaryTransferVo within this row; for example, "a,a" in one field
	                       // yields one lookup.
	                       dictionaryTransferVos.remove(vo);
	                       dictionaryTransferVos.add(vo); 
	                   }
	                  }
	              }
	          }else {
	        	  // The json-lib variant of the loop above, reading the same option keys from a
	        	  // JSONObject.
	        	  for(Entry<String, Map<String, Object>> entry : dictionaryFieldValueMapEntry) {
	                  JSONObject fieldOptionsJsonObject = (JSONObject) entry.getValue().get("options");
	                  String displayMode = JsonUtil.getString(fieldOptionsJsonObject, "display_mode");
	                  String displaySplit = JsonUtil.getString(fieldOptionsJsonObject, "split");
	                  String dictionaryKey = JsonUtil.getString(fieldOptionsJsonObject, "dictionary");
	                  String value = (String) data.get(entry.getKey());
	                  logger.debug("displayMode={}, displaySplit={}, dictionaryKey={}, value={}", displayMode, displaySplit, dictionaryKey, value);
	                 entry.getValue().put("value:"+idx, value); // 存储位置与数据表索引值一致
	                  entry.getValue().put("dictionaryKey", dictionaryKey);
	                  entry.getValue().put("displayMode", displayMode);
	                  entry.getValue().put("displaySplit", displaySplit);
	                  
	                  if(StringUtil.isNotBlank(value)) {
	                   String[] valueArray = value.split(",");
	                   for(String value0 : valueArray) {
	                       DictionaryTransferVo vo = new DictionaryTransferVo(displayMode, displaySplit, dictionaryKey, value0);
	                       dictionaryTransferVos.remove(vo);
	                       dictionaryTransferVos.add(vo); 
	                   }
	                  }
	              }
	          }
	          
	          logger.debug("dictionaryFieldValueMap => {}", dictionaryFieldValueMap);
	 		return dictionaryTransferVos;
	    }

		/**
		 * Makes one dictionary service call for all collected lookups. Then, for each dictionary
		 * field, it walks result again with its own idx counter, reads the value the parse step
		 * cached under "value:"+idx, and writes the joined names to that row as "<field>Label". A
		 * failed result throws BaseException carrying the service's cause before any row changes;
		 * empty data returns without writing labels.
		 */
		private static void requestAndWriteDicLabelByMap(List<?> result, List<DictionaryTransferVo> dictionaryTransferVos,
				Map<String, Map<String, Object>> dictionaryFieldValueMap) {
			APIResult<List<DictionaryTransferVo>> dictionaryResult = dictionaryService.transfer(dictionaryTransferVos);
			if(dictionaryResult.isFailed()) {
               throw new BaseException(dictionaryResult.getCause());
			}
			if(BeanUtils.isNotEmpty(dictionaryResult.getData())) {
			    List<DictionaryTransferVo> vos = dictionaryResult.getData();
			    Set<Entry<String, Map<String, Object>>> dictionaryFieldValueMapEntry = dictionaryFieldValueMap.entrySet();
			    boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
	              if(isJackson) {
			    for(Entry<String, Map<String, Object>> entry : dictionaryFieldValueMapEntry) {
			           String attr = entry.getKey();
			           Map<String, Object> fieldOptionsJsonObject = (Map<String, Object>) entry.getValue().get("options");
			           String displayMode = MapUtil.getString(fieldOptionsJsonObject, "display_mode");
			           String displaySplit = MapUtil.getString(fieldOptionsJsonObject, "split");
			           String dictionaryKey = MapUtil.getString(fieldOptionsJsonObject, "dictionary");
		               // The counter restarts at 0 for each field because each field map holds the
		               // values of every row; the index matches the parse loop's idx only because
		               // result is iterated in the same order.
		               int idx = 0; // 缓存数据索引
			           for (Object o : result) {
			        	   Map<String, Object> data = (Map<String, Object>) o;
			        	   String value = (String) entry.getValue().get("value:"+idx);
			        	   logger.debug("displayMode={}, displaySplit={}, dictionaryKey={}, value={}", displayMode, displaySplit, dictionaryKey, value);
			        	   // Rows whose cached value is blank get no Label key at all, rather than
			        	   // an empty one.
			        	   if(StringUtil.isNotBlank(value)) {
			        		   String[] valueArray = value.split(",");
			        		   StringBuilder nameBuilder = new StringBuilder();
			        		   for(String value0 : valueArray) {
			        			   for(DictionaryTransferVo vo : vos) {
			        				   // Matching relies on DictionaryTransferVo.equals against a
			        				   // lookup rebuilt from the field's options and the part.
			        				   // Every matching returned item contributes its name, so a
			        				   // part with no match adds nothing.
			        				   if(vo.equals(new DictionaryTransferVo(displayMode, displaySplit, dictionaryKey, value0))) {
			        					   nameBuilder.append(vo.getDictionaryName()).append(",");
			        				   }
			        			   }
			        		   }
			        		   if(nameBuilder.length() > 0) {
			        			   // Drops the trailing comma. Parts "a,b" matched to names X and
			        			   // Y build "X,Y," and end as "X,Y". If nothing matched, the
			        			   // builder stays empty and an empty label is still written.
			        			   nameBuilder.setLength(nameBuilder.length() - 1);
			        		   }
			        		   // Writes into the caller's row map, so result is changed in place;
			        		   // an existing key of that name is replaced.
			        		   data.put(attr+"Label", nameBuilder.toString());
			        	   }
			        	   
			        	   idx++; // 缓存数据索引累加
			           }
			       }
	              }else {
	            	  // The json-lib variant of the loop above; the options are read from a
	            	  // JSONObject, while rows are still handled as plain maps.
	            	  for(Entry<String, Map<String, Object>> entry : dictionaryFieldValueMapEntry) {
				           String attr = entry.getKey();
				           JSONObject fieldOptionsJsonObject = (JSONObject) entry.getValue().get("options");
				           String displayMode = JsonUtil.getString(fieldOptionsJsonObject, "display_mode");
				           String displaySplit = JsonUtil.getString(fieldOptionsJsonObject, "split");
				           String dictionaryKey = JsonUtil.getString(fieldOptionsJsonObject, "dictionary");
			               int idx = 0; // 缓存数据索引
				           for (Object o : result) {
				        	   Map<String, Object> data = (Map<String, Object>) o;
				        	   String value = (String) entry.getValue().get("value:"+idx);
				        	   logger.debug("displayMode={}, displaySplit={}, dictionaryKey={}, value={}", displayMode, displaySplit, dictionaryKey, value);
				        	   if(StringUtil.isNotBlank(value)) {
				        		   String[] valueArray = value.split(",");
				        		   StringBuilder nameBuilder = new StringBuilder();
				        		   for(String value0 : valueArray) {
				        			   for(DictionaryTransferVo vo : vos) {
				        				   if(vo.equals(new DictionaryTransferVo(displayMode, displaySplit, dictionaryKey, value0))) {
				        					   nameBuilder.append(vo.getDictionaryName()).append(",");
				        				   }
				        			   }
				        		   }
				        		   if(nameBuilder.length() > 0) {
				        			   nameBuilder.setLength(nameBuilder.length() - 1);
				        		   }
				        		   data.put(attr+"Label", nameBuilder.toString());
				        	   }
				        	   
				        	   idx++; // 缓存数据索引累加
				           }
				       }
	              }
			}
		}

		/**
		 * Collects into userIds the ids that row idx holds in selector fields whose options say
		 * selector_type "user" and store "id"; other selectors are read but contribute nothing. It
		 * returns the entry set of selectorFieldValueMap itself, a live view of that map, not a
		 * copy.
		 */
		private static Set<Entry<String, Map<String, Object>>> parseRequestUserLabelByMap(Map<String, Map<String, Object>> selectorFieldValueMap, List<String> userIds,
				int idx) {
			Set<Entry<String, Map<String, Object>>> selectorFieldValueMapEntry = selectorFieldValueMap.entrySet();
			boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
			if(isJackson) {
				for(Entry<String, Map<String, Object>> entry : selectorFieldValueMapEntry) {
	                  Map<String, Object> fieldOptionsJsonObject =  (Map<String, Object>) entry.getValue().get("options");
	                  String selectorType = MapUtil.getString(fieldOptionsJsonObject, "selector_type");
	                  String store = MapUtil.getString(fieldOptionsJsonObject, "store");
	                  logger.debug("selectorType={}, store={}", selectorType, store);
	                  
	                  // 通用选择器
	                  // 人员选择
	                  if("user".equals(selectorType) && "id".equals(store)) {
	                	  // Reads the value the caller cached under "value:"+idx for this row; the
	                	  // cast requires a String or null.
	                	  String value = (String) entry.getValue().get("value:"+idx); // 与数据缓存位置一致
	                	  if(StringUtil.isNotBlank(value)) {
	                          // A value "u1,u2" adds both ids. Removing and then adding means that
	                          // an id already collected from an earlier field or row moves to the
	                          // end instead of appearing twice.
	                          List<String> ids = Arrays.asList(value.split(","));
	                          userIds.removeAll(ids);
	                          userIds.addAll(ids);
	                      }
	                  }
			  }
			}else {
				// The json-lib variant of the loop above, with the selector options read from a
				// JSONObject.
				for(Entry<String, Map<String, Object>> entry : selectorFieldValueMapEntry) {
	                  JSONObject fieldOptionsJsonObject =  (JSONObject) entry.getValue().get("options");
	                  String selectorType = JsonUtil.getString(fieldOptionsJsonObject, "selector_type");
	                  String store = JsonUtil.getString(fieldOptionsJsonObject, "store");
	                  logger.debug("selectorType={}, store={}", selectorType, store);
	                  
	                  // 通用选择器
	                  // 人员选择
	                  if("user".equals(selectorType) && "id".equals(store)) {
	                	  String value = (String) entry.getValue().get("value:"+idx); // 与数据缓存位置一致
	                	  if(StringUtil.isNotBlank(value)) {
	                          List<String> ids = Arrays.asList(value.split(","));
	                          userIds.removeAll(ids);
	                          userIds.addAll(ids);
	                      }
	                  }
			  }
			}
			
			return selectorFieldValueMapEntry;
		}

		/**
		 * Calls the employee service once with every collected id. Then, for each selector entry,
		 * it walks result with its own index and rebuilds "<field>Label" from the names of that
		 * row's ids. A failed result throws BaseException before any row is written; when the
		 * reply has no data, every row is left without user labels.
		 */
		private static void requestAndWriteUserLabelByStoreIdMap(List<?> result, List<String> userIds, Set<Entry<String, Map<String, Object>>> selectorFieldValueMapEntry) {
				// The id list is passed exactly as collected, in the order the rows and fields
				// were parsed, even when it is empty.
				IdKeyVo idKeyVo = new IdKeyVo(userIds);
		            APIResult<Map<String, Map<String, String>>> userIdsResult = partyEmployeeService.transfer(idKeyVo);
			      if(userIdsResult.isFailed()) {
			           throw new BaseException(userIdsResult.getCause());
			      }
			      
			      if(BeanUtils.isNotEmpty(userIdsResult.getData())) {
			           Map<String, Map<String, String>> userInfoMap = userIdsResult.getData();
			           
			           boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
				           if(isJackson) {
					           for(Entry<String, Map<String, Object>> entry : selectorFieldValueMapEntry) {
					               String attr = entry.getKey();
					               Map<String, Object> fieldOptionsJsonObject = (Map<String, Object>) entry.getValue().get("options");
					               String selectorType = MapUtil.getString(fieldOptionsJsonObject, "selector_type");
					               String store = MapUtil.getString(fieldOptionsJsonObject, "store");
					               logger.debug("selectorType={}, store={}", selectorType, store);
					               int idx = 0;
						           for (Object o : result) {
						        	   Map<String, Object> data = (Map<String, Object>) o;
						        	   // The type check sits inside the row loop, but idx still
						        	   // advances for skipped selectors and blank rows, keeping
						        	   // the index in step with the row positions.
						        	   if("user".equals(selectorType) && "id".equals(store)) {
						        		   String value = (String) entry.getValue().get("value:"+idx);
						        		   if(StringUtil.isNotBlank(value)) {
						        			   String[] valueArray = value.split(",");
						        			   StringBuilder nameBuilder = new StringBuilder();
						        			   for(String value0 : valueArray) {
						        				   // An id that the service did not return is left out.
						        				   if(!userInfoMap.containsKey(value0)) continue;
						        				   // Only the "name" attribute of each user is used.
						        				   // For ids "u1,u2" where only u1 is returned, the
						        				   // label is just u1's name; if none are returned, an
						        				   // empty label is written.
						        				   String name = userInfoMap.get(value0).get("name");
						        				   nameBuilder.append(name).append(",");
						        			   }
						        			   if(nameBuilder.length() > 0) {
						        				   nameBuilder.setLength(nameBuilder.length() - 1);
						        			   }
						        			   // Replaces any existing "<field>Label" in the
						        			   // caller's row map.
						        			   data.put(attr+"Label", nameBuilder.toString());
						        		   }
						        	   } 
						        	   idx++;
						           }
					           }
				           } else {
					           // The json-lib variant of the loop above; the options come from a
					           // JSONObject, and rows are still plain maps.
					           for(Entry<String, Map<String, Object>> entry : selectorFieldValueMapEntry) {
					               String attr = entry.getKey();
					               JSONObject fieldOptionsJsonObject = (JSONObject) entry.getValue().get("options");
					               String selectorType = JsonUtil.getString(fieldOptionsJsonObject, "selector_type");
					               String store = JsonUtil.getString(fieldOptionsJsonObject, "store");
					               logger.debug("selectorType={}, store={}", selectorType, store);
					               int idx = 0;
						           for (Object o : result) {
						        	   Map<String, Object> data = (Map<String, Object>) o;
						        	   if("user".equals(selectorType) && "id".equals(store)) {
						        		   String value = (String) entry.getValue().get("value:"+idx);
						        		   if(StringUtil.isNotBlank(value)) {
						        			   String[] valueArray = value.split(",");
						        			   StringBuilder nameBuilder = new StringBuilder();
						        			   for(String value0 : valueArray) {
						        				   // An id that the service did not return is left out.
						        				   if(!userInfoMap.containsKey(value0)) continue;
						        				   String name = userInfoMap.get(value0).get("name");
						        				   nameBuilder.append(name).append(",");
						        			   }
						        			   if(nameBuilder.length() > 0) {
						        				   nameBuilder.setLength(nameBuilder.length() - 1);
						        			   }
						        			   data.put(attr+"Label", nameBuilder.toString());
						        		   }
						        	   } 
						        	   idx++;
						           }
					           }
				           }
			      }
			
		}

		
     /**
      * Enriches the single record in model. It reads the field settings from the form options
      * JSON, resolves dictionary and user-id labels for the record's values, and stores the
      * updated JSON back with setData. Both the options and the data must be non-empty JSON text;
      * Spring's Assert and JacksonUtil.assert0 reject them before any service call.
      */
     public static void formControlTransfer(DataObjectModel model) {
                // 1、获取表单option格式
                String formSetting = model.getFormOptions();
                // Assert.hasText throws IllegalArgumentException when the options are null, empty
                // or only whitespace.
                Assert.hasText(formSetting, "The formSetting must not be empty");
                JacksonUtil.assert0(formSetting, "The formSetting must be json data.");
     		// Unlike the list path, both branches first parse the text with Jackson; only the type
     		// used to hold the resulting maps differs.
     		boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
     		if(isJackson) {
     			// 通过jackson解析
     			 Map<String, Object> formSettingJsonObject = JacksonUtil.toMap(formSetting);
                 // The last argument supplies an empty list as the fallback for a missing "fields"
                 // entry; in that case no field is tracked and only the record's re-serialisation
                 // takes place.
                 List<Map<String, Object>> formFieldsSettingJsonArray = MapUtil.get(formSettingJsonObject, "fields", List.class, new ArrayList<Map<String,Object>>());
                 logger.debug("formFieldsSettingJsonArray => {}",  formFieldsSettingJsonArray);
                 Map<String, Map<String, Object>> dictionaryFieldValueMap = new HashMap<>(); // 数据字典组件
                 Map<String, Map<String, Object>> selectorFieldValueMap = new HashMap<>(); // 受理人组件
                 int size = formFieldsSettingJsonArray.size();
                 for(int i = 0; i < size; i++) {
                      Map<String, Object> fieldJsonObject = formFieldsSettingJsonArray.get(i);
                      String name = MapUtil.getString(fieldJsonObject, "name");
                      String fieldType = MapUtil.getString(fieldJsonObject, "field_type");
                      Map<String, Object> fieldOptionsJsonObject = (Map<String, Object>) MapUtil.get(fieldJsonObject, "field_options");
                      if(FieldType.DICTIONARY.key().equals(fieldType)) {
                           Map<String, Object> valueMap = new HashMap<String, Object>();
                           valueMap.put("options", fieldOptionsJsonObject); 
                           dictionaryFieldValueMap.put(name, valueMap); 
                      } else if(FieldType.SELECTOR.key().equals(fieldType)) {
                           Map<String, Object> valueMap = new HashMap<String, Object>();
                           valueMap.put("options", fieldOptionsJsonObject); 
                           selectorFieldValueMap.put(name, valueMap); 
                      }
                 }
                 // 2、解析缓存数据字典key值
                 String data = model.getData();
                 Assert.hasText(data, "The data must not be empty");
                 JacksonUtil.assert0(data, "The data must be json data.");
                 // The whole record is one flat map; each field's value is looked up by the name
                 // given in the settings.
                 Map<String, Object> dataJsonObject =JacksonUtil.toMap(data);
                 logger.debug("dataJsonObject => {}", dataJsonObject);
                 // The argument order picks the plain-map overload (data first, then the field
                 // maps); the json-lib branch passes them the other way round to reach the
                 // JSONObject overload.
                 List<DictionaryTransferVo> dictionaryTransferVos = parseRequestDicLabel(dataJsonObject, dictionaryFieldValueMap); 
                 // 3、通过接口与数据字典服务通信，获取到字典的label值
                 requestAndWriteDicLabel(dictionaryTransferVos, dataJsonObject, dictionaryFieldValueMap);
                 // 4、解析缓存受理人key值
                 Set<String> selectorFieldValueMapKeySet = selectorFieldValueMap.keySet();
                 for(String key : selectorFieldValueMapKeySet) {
                      // Caches the raw value under a plain "value" key, since there is only one
                      // record; a field absent from the data caches null and gets no label.
                      selectorFieldValueMap.get(key).put("value", dataJsonObject.get(key));
                 }
                 logger.debug("selectorFieldValueMap => {}",  selectorFieldValueMap);
                 List<String> userIds = new ArrayList<String>(); // 存储受理人人缓存解析数据
                 // Must run after the caching loop above, because it reads "value" from each
                 // selector map.
                 Set<Entry<String, Map<String, Object>>> selectorFieldValueMapEntry = parseRequestUserLabel(selectorFieldValueMap, userIds);
                 // 5、通过接口与人员信息服务通信，获取到受理人的label值
                 requestAndWriteUserLabelByStoreId(userIds, dataJsonObject, selectorFieldValueMapEntry);
                 // 6、更新数据缓存值
                 model.setData(JacksonUtil.toJsonString(dataJsonObject));
     		} else {
     			// 通过json-lib解析
                // 1、获取表单option格式
                JSONObject formSettingJsonObject = JSONObject.fromObject(JacksonUtil.toMap(formSetting));
                // The settings are parsed by Jackson and converted to a json-lib JSONObject, so
                // "fields" is then read as a JSONArray.
                JSONArray formFieldsSettingJsonArray = JsonUtil.getJSONArray(formSettingJsonObject, "fields");
                logger.debug("formFieldsSettingJsonArray => {}",  formFieldsSettingJsonArray);
                Map<String, Map<String, Object>> dictionaryFieldValueMap = new HashMap<String, Map<String, Object>>(); // 数据字典组件
                Map<String, Map<String, Object>> selectorFieldValueMap = new HashMap<String, Map<String, Object>>(); // 受理人组件
                int size = formFieldsSettingJsonArray.size();
                for(int i = 0; i < size; i++) {
                     JSONObject fieldJsonObject = formFieldsSettingJsonArray.getJSONObject(i);
                     String name = JsonUtil.getString(fieldJsonObject, "name");
                     String fieldType = JsonUtil.getString(fieldJsonObject, "field_type");
                     JSONObject fieldOptionsJsonObject = JsonUtil.getJSONobject(fieldJsonObject, "field_options");
                     if(FieldType.DICTIONARY.key().equals(fieldType)) {
                          Map<String, Object> valueMap = new HashMap<String, Object>();
                          valueMap.put("options", fieldOptionsJsonObject); 
                          dictionaryFieldValueMap.put(name, valueMap); 
                     } else if(FieldType.SELECTOR.key().equals(fieldType)) {
                          Map<String, Object> valueMap = new HashMap<String, Object>();
                          valueMap.put("options", fieldOptionsJsonObject); 
                          selectorFieldValueMap.put(name, valueMap); 
                     }
                }
                // 2、解析缓存数据字典key值
                String data = model.getData();
                Assert.hasText(data, "The data must not be empty");
                JacksonUtil.assert0(data, "The data must be json data.");
                // Converting the Jackson map to a JSONObject lets the json-lib helpers write
                // labels with element, and lets toString serialise the result for setData.
                JSONObject dataJsonObject =JSONObject.fromObject(JacksonUtil.toMap(data));
                logger.debug("dataJsonObject => {}", dataJsonObject);
                // Passing the field maps first and the JSONObject second selects the json-lib
                // overload of parseRequestDicLabel.
                List<DictionaryTransferVo> dictionaryTransferVos = parseRequestDicLabel(dictionaryFieldValueMap, dataJsonObject); 
                // 3、通过接口与数据字典服务通信，获取到字典的label值
                requestAndWriteDicLabel(dataJsonObject, dictionaryTransferVos, dictionaryFieldValueMap);
                // 4、解析缓存受理人key值
                Set<String> selectorFieldValueMapKeySet = selectorFieldValueMap.keySet();
                for(String key : selectorFieldValueMapKeySet) {
                     // As in the Jackson branch, the single record's value is cached under plain
                     // "value", and a missing field caches null.
                     selectorFieldValueMap.get(key).put("value", dataJsonObject.get(key));
                }
                logger.debug("selectorFieldValueMap => {}",  selectorFieldValueMap);
                List<String> userIds = new ArrayList<String>(); // 存储受理人人缓存解析数据
                Set<Entry<String, Map<String, Object>>> selectorFieldValueMapEntry = parseRequestUserLabel(selectorFieldValueMap, userIds);
                // 5、通过接口与人员信息服务通信，获取到受理人的label值
                requestAndWriteUserLabelByStoreId(dataJsonObject, userIds, selectorFieldValueMapEntry);
                // 6、更新数据缓存值
                model.setData(dataJsonObject.toString());
     		}
     }
     
     /**
      * Single-record counterpart of parseRequestUserLabelByMap. It reads the plain "value" cached
      * on each selector map and appends the ids of user selectors stored by id to userIds,
      * returning the live entry set of selectorFieldValueMap.
      */
     private static Set<Entry<String, Map<String, Object>>> parseRequestUserLabel(Map<String, Map<String, Object>> selectorFieldValueMap, List<String> userIds) {
          Set<Entry<String, Map<String, Object>>> selectorFieldValueMapEntry = selectorFieldValueMap.entrySet();
          
          boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
          if(isJackson) {
        	  for(Entry<String, Map<String, Object>> entry : selectorFieldValueMapEntry) {
                  Map<String, Object> fieldOptionsJsonObject =  (Map<String, Object>) entry.getValue().get("options");
                  String selectorType = MapUtil.getString(fieldOptionsJsonObject, "selector_type");
                  String store = MapUtil.getString(fieldOptionsJsonObject, "store");
                  logger.debug("selectorType={}, store={}", selectorType, store);
                  // 通用选择器
                  // 人员选择
                  if("user".equals(selectorType) && "id".equals(store)) {
                       // The cast requires the cached record value to be a String or null.
                       String value = (String) entry.getValue().get("value");
                       if(StringUtil.isNotBlank(value)) {
                            List<String> ids = Arrays.asList(value.split(","));
                            // Removing and then adding avoids repeating an id already gathered
                            // from an earlier field. For example, fields holding "u1,u2" and then
                            // "u2,u3" leave u1, u2, u3 in that order.
                            userIds.removeAll(ids);
                            userIds.addAll(ids);
                       }
                  }
              }
          }else {
        	  for(Entry<String, Map<String, Object>> entry : selectorFieldValueMapEntry) {
                  JSONObject fieldOptionsJsonObject =  (JSONObject) entry.getValue().get("options");
                  String selectorType = JsonUtil.getString(fieldOptionsJsonObject, "selector_type");
                  String store = JsonUtil.getString(fieldOptionsJsonObject, "store");
                  logger.debug("selectorType={}, store={}", selectorType, store);
                  // 通用选择器
                  // 人员选择
                  if("user".equals(selectorType) && "id".equals(store)) {
                       // Same read as the Jackson branch, with the options taken from a json-lib
                       // JSONObject.
                       String value = (String) entry.getValue().get("value");
                       if(StringUtil.isNotBlank(value)) {
                            List<String> ids = Arrays.asList(value.split(","));
                            userIds.removeAll(ids);
                            userIds.addAll(ids);
                       }
                  }
              }
          }
          
          
          return selectorFieldValueMapEntry;
     }

     /**
      * Records, on each dictionary field map, the record's value and the field's dictionary
      * settings under "value", "dictionaryKey", "displayMode" and "displaySplit". It returns one
      * lookup per comma-separated part across all fields, keeping a single copy of lookups that
      * DictionaryTransferVo.equals reports as equal.
      */
     @SuppressWarnings("unchecked")
     private static List<DictionaryTransferVo> parseRequestDicLabel(Map<String, Map<String, Object>> dictionaryFieldValueMap, JSONObject dataJsonObject) {
          List<DictionaryTransferVo> dictionaryTransferVos = new ArrayList<DictionaryTransferVo>();
          Set<Entry<String, Map<String, Object>>> dictionaryFieldValueMapEntry = dictionaryFieldValueMap.entrySet();
          
          for(Entry<String, Map<String, Object>> entry : dictionaryFieldValueMapEntry) {
              JSONObject fieldOptionsJsonObject = (JSONObject) entry.getValue().get("options");
              String displayMode = JsonUtil.getString(fieldOptionsJsonObject, "display_mode");
              String displaySplit = JsonUtil.getString(fieldOptionsJsonObject, "split");
              String dictionaryKey = JsonUtil.getString(fieldOptionsJsonObject, "dictionary");
              // The value must be a String or null, or the cast throws ClassCastException.
              String value = (String) dataJsonObject.get(entry.getKey());
              logger.debug("displayMode={}, displaySplit={}, dictionaryKey={}, value={}", displayMode, displaySplit, dictionaryKey, value);
             entry.getValue().put("value", value);
              entry.getValue().put("dictionaryKey", dictionaryKey);
              entry.getValue().put("displayMode", displayMode);
              entry.getValue().put("displaySplit", displaySplit);
              
              if(StringUtil.isNotBlank(value)) {
               // For example, "a,b" in one field yields two lookups that share that field's key,
               // mode and split; parts are not trimmed.
               String[] valueArray = value.split(",");
               for(String value0 : valueArray) {
                   DictionaryTransferVo vo = new DictionaryTransferVo(displayMode, displaySplit, dictionaryKey, value0);
                   // Remove-then-add removes the earlier equal lookup, which can come from this
                   // field or from a previous one, before appending.
                   dictionaryTransferVos.remove(vo);
                   dictionaryTransferVos.add(vo); 
               }
              }
          }
          
          logger.debug("dictionaryFieldValueMap => {}", dictionaryFieldValueMap);
		return dictionaryTransferVos;
     }
     
     /**
      * Plain-map counterpart of the method above; the parameter order is swapped so the two
      * overloads can be told apart by their argument types.
      */
     @SuppressWarnings("unchecked")
	private static List<DictionaryTransferVo> parseRequestDicLabel(Map<String, Object> dataJsonObject, Map<String, Map<String, Object>> dictionaryFieldValueMap) {
          List<DictionaryTransferVo> dictionaryTransferVos = new ArrayList<DictionaryTransferVo>();
          Set<Entry<String, Map<String, Object>>> dictionaryFieldValueMapEntry = dictionaryFieldValueMap.entrySet();
          
          for(Entry<String, Map<String, Object>> entry : dictionaryFieldValueMapEntry) {
              Map<String, Object> fieldOptionsJsonObject = (Map<String, Object>) entry.getValue().get("options");
              String displayMode = MapUtil.getString(fieldOptionsJsonObject, "display_mode");
              String displaySplit = MapUtil.getString(fieldOptionsJsonObject, "split");
              String dictionaryKey = MapUtil.getString(fieldOptionsJsonObject, "dictionary");
              String value = (String) dataJsonObject.get(entry.getKey());
              logger.debug("displayMode={}, displaySplit={}, dictionaryKey={}, value={}", displayMode, displaySplit, dictionaryKey, value);
             entry.getValue().put("value", value);
              entry.getValue().put("dictionaryKey", dictionaryKey);
              entry.getValue().put("displayMode", displayMode);
              entry.getValue().put("displaySplit", displaySplit);
              // Blank or missing values still leave their cached "value" on the map, so the write
              // step sees them and skips the field.
              if(StringUtil.isNotBlank(value)) {
               String[] valueArray = value.split(",");
               for(String value0 : valueArray) {
                   DictionaryTransferVo vo = new DictionaryTransferVo(displayMode, displaySplit, dictionaryKey, value0);
                   dictionaryTransferVos.remove(vo);
                   dictionaryTransferVos.add(vo); 
               }
              }
          }
          logger.debug("dictionaryFieldValueMap => {}", dictionaryFieldValueMap);
		return dictionaryTransferVos;
	}

	/**
	 * Makes one dictionary call for the record's lookups. Each dictionary field with a non-blank
	 * cached "value" gets "<field>Label" set to the names of its matching parts, joined by commas
	 * in part order and then in the order of the returned list.
	 */
	@SuppressWarnings("unchecked")
	private static void requestAndWriteDicLabel(JSONObject dataJsonObject, List<DictionaryTransferVo> dictionaryTransferVos, Map<String, Map<String, Object>> dictionaryFieldValueMap) {
          // The lookup list goes to the service even when it is empty; a failed result throws
          // BaseException with the service's cause before the record is touched.
          APIResult<List<DictionaryTransferVo>> dictionaryResult = dictionaryService.transfer(dictionaryTransferVos);
           if(dictionaryResult.isFailed()) {
                throw new BaseException(dictionaryResult.getCause());
           }
           if(BeanUtils.isNotEmpty(dictionaryResult.getData())) {
                List<DictionaryTransferVo> vos = dictionaryResult.getData();
                Set<Entry<String, Map<String, Object>>> dictionaryFieldValueMapEntry = dictionaryFieldValueMap.entrySet();
                for(Entry<String, Map<String, Object>> entry : dictionaryFieldValueMapEntry) {
                     String attr = entry.getKey();
                     JSONObject fieldOptionsJsonObject = (JSONObject) entry.getValue().get("options");
                     String displayMode = JsonUtil.getString(fieldOptionsJsonObject, "display_mode");
                     String displaySplit = JsonUtil.getString(fieldOptionsJsonObject, "split");
                     String dictionaryKey = JsonUtil.getString(fieldOptionsJsonObject, "dictionary");
                     String value = (String) entry.getValue().get("value");
                     logger.debug("displayMode={}, displaySplit={}, dictionaryKey={}, value={}", displayMode, displaySplit, dictionaryKey, value);
                     if(StringUtil.isNotBlank(value)) {
                          String[] valueArray = value.split(",");
                          StringBuilder nameBuilder = new StringBuilder();
                          for(String value0 : valueArray) {
                               for(DictionaryTransferVo vo : vos) {
                                    // Matching relies on DictionaryTransferVo.equals against a
                                    // lookup rebuilt from this field's options, so a returned item
                                    // is attributed only to parts whose key, mode and split
                                    // compare equal.
                                    if(vo.equals(new DictionaryTransferVo(displayMode, displaySplit, dictionaryKey, value0))) {
                                         nameBuilder.append(vo.getDictionaryName()).append(",");
                                    }
                               }
                          }
                          // Trims the trailing comma, so "X,Y," becomes "X,Y"; when no part
                          // matched, an empty label is still written.
                          if(nameBuilder.length() > 0) {
                               nameBuilder.setLength(nameBuilder.length() - 1);
                          }
                          // element replaces any existing attr+"Label" value, as put does on a Map.
                          dataJsonObject.element(attr+"Label", nameBuilder.toString());
                     }
                }
           }
	}
	
	/**
	 * Same as the json-lib version above, but it writes into a plain map with put, which replaces
	 * any existing key of that name.
	 */
	private static void requestAndWriteDicLabel(List<DictionaryTransferVo> dictionaryTransferVos, Map<String, Object> dataJsonObject, Map<String, Map<String, Object>> dictionaryFieldValueMap) {
         APIResult<List<DictionaryTransferVo>> dictionaryResult = dictionaryService.transfer(dictionaryTransferVos);
          if(dictionaryResult.isFailed()) {
               throw new BaseException(dictionaryResult.getCause());
          }
          if(BeanUtils.isNotEmpty(dictionaryResult.getData())) {
               List<DictionaryTransferVo> vos = dictionaryResult.getData();
               Set<Entry<String, Map<String, Object>>> dictionaryFieldValueMapEntry = dictionaryFieldValueMap.entrySet();
               for(Entry<String, Map<String, Object>> entry : dictionaryFieldValueMapEntry) {
                    String attr = entry.getKey();
                    Map<String, Object> fieldOptionsJsonObject = (Map<String, Object>) entry.getValue().get("options");
                    String displayMode = MapUtil.getString(fieldOptionsJsonObject, "display_mode");
                    String displaySplit = MapUtil.getString(fieldOptionsJsonObject, "split");
                    String dictionaryKey = MapUtil.getString(fieldOptionsJsonObject, "dictionary");
                    String value = (String) entry.getValue().get("value");
                    logger.debug("displayMode={}, displaySplit={}, dictionaryKey={}, value={}", displayMode, displaySplit, dictionaryKey, value);
                    if(StringUtil.isNotBlank(value)) {
                         String[] valueArray = value.split(",");
                         StringBuilder nameBuilder = new StringBuilder();
                         for(String value0 : valueArray) {
                              for(DictionaryTransferVo vo : vos) {
                                   // Equality with the rebuilt lookup decides the match, as in the
                                   // json-lib variant; a part with no equal returned item adds no
                                   // name.
                                   if(vo.equals(new DictionaryTransferVo(displayMode, displaySplit, dictionaryKey, value0))) {
                                        nameBuilder.append(vo.getDictionaryName()).append(",");
                                   }
                              }
                         }
                         if(nameBuilder.length() > 0) {
                              nameBuilder.setLength(nameBuilder.length() - 1);
                         }
                         dataJsonObject.put(attr+"Label", nameBuilder.toString());
                    }
               }
          }
    }
     
     /**
      * Makes one employee-service call for every collected id. Each user selector stored by id
      * with a non-blank "value" gets "<field>Label" holding the names of its ids that the service
      * returned, joined by commas. Selectors of other types are skipped and get no label.
      */
     @SuppressWarnings("unchecked")
	private static void requestAndWriteUserLabelByStoreId(JSONObject dataJsonObject, List<String> userIds, Set<Entry<String, Map<String, Object>>> selectorFieldValueMapEntry) {
          IdKeyVo idKeyVo = new IdKeyVo(userIds);
           APIResult<Map<String, Map<String, String>>> userIdsResult = partyEmployeeService.transfer(idKeyVo);
           if(userIdsResult.isFailed()) {
                throw new BaseException(userIdsResult.getCause());
           }
           // When the reply carries no data, no user label is written, although
           // formControlTransfer still stores the record back.
           if(BeanUtils.isNotEmpty(userIdsResult.getData())) {
                Map<String, Map<String, String>> userInfoMap = userIdsResult.getData();
                
                for(Entry<String, Map<String, Object>> entry : selectorFieldValueMapEntry) {
                     String attr = entry.getKey();
                     JSONObject fieldOptionsJsonObject = (JSONObject) entry.getValue().get("options");
                     String selectorType = JsonUtil.getString(fieldOptionsJsonObject, "selector_type");
                     String store = JsonUtil.getString(fieldOptionsJsonObject, "store");
                     logger.debug("selectorType={}, store={}", selectorType, store);
                     if("user".equals(selectorType) && "id".equals(store)) {
                          String value = (String) entry.getValue().get("value");
                          if(StringUtil.isNotBlank(value)) {
                               String[] valueArray = value.split(",");
                               StringBuilder nameBuilder = new StringBuilder();
                               for(String value0 : valueArray) {
                                    // An id that the service did not return is left out.
                                    if(!userInfoMap.containsKey(value0)) continue;
                                    // Only the "name" attribute is taken. For ids "u1,u2" with u2
                                    // unknown, the label is just u1's name.
                                    String name = userInfoMap.get(value0).get("name");
                                    nameBuilder.append(name).append(",");
                               }
                               // Trims the trailing comma; if none of the ids were known, the
                               // label written is an empty string.
                               if(nameBuilder.length() > 0) {
                                    nameBuilder.setLength(nameBuilder.length() - 1);
                               }
                               // element replaces any existing attr+"Label" value.
                               dataJsonObject.element(attr+"Label", nameBuilder.toString());
                          }
                     }
                }
           }
    }
     
     /**
      * Plain-map counterpart of the method above; the labels are written into the Jackson map that
      * formControlTransfer serialises afterwards.
      */
     private static void requestAndWriteUserLabelByStoreId(List<String> userIds, Map<String, Object> dataJsonObject, Set<Entry<String, Map<String, Object>>> selectorFieldValueMapEntry) {
         IdKeyVo idKeyVo = new IdKeyVo(userIds);
          APIResult<Map<String, Map<String, String>>> userIdsResult = partyEmployeeService.transfer(idKeyVo);
          if(userIdsResult.isFailed()) {
               throw new BaseException(userIdsResult.getCause());
          }
          if(BeanUtils.isNotEmpty(userIdsResult.getData())) {
               Map<String, Map<String, String>> userInfoMap = userIdsResult.getData();
               
               for(Entry<String, Map<String, Object>> entry : selectorFieldValueMapEntry) {
                    String attr = entry.getKey();
                    Map<String, Object> fieldOptionsJsonObject = (Map<String, Object>) entry.getValue().get("options");
                    String selectorType = MapUtil.getString(fieldOptionsJsonObject, "selector_type");
                    String store = MapUtil.getString(fieldOptionsJsonObject, "store");
                    logger.debug("selectorType={}, store={}", selectorType, store);
                    if("user".equals(selectorType) && "id".equals(store)) {
                         String value = (String) entry.getValue().get("value");
                         if(StringUtil.isNotBlank(value)) {
                              String[] valueArray = value.split(",");
                              StringBuilder nameBuilder = new StringBuilder();
                              for(String value0 : valueArray) {
                                   // An id that the service did not return is left out.
                                   if(!userInfoMap.containsKey(value0)) continue;
                                   // For example, ids "u1,u2" that are both returned build
                                   // "name1,name2," before the trailing comma is trimmed.
                                   String name = userInfoMap.get(value0).get("name");
                                   nameBuilder.append(name).append(",");
                              }
                              if(nameBuilder.length() > 0) {
                                   nameBuilder.setLength(nameBuilder.length() - 1);
                              }
                              // put replaces any existing "<field>Label" in the record.
                              dataJsonObject.put(attr+"Label", nameBuilder.toString());
                         }
                    }
               }
          }
   }
     
}
