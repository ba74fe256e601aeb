/*
 * Produces one GUID per process, kept in guidInfo. getRandomGUID builds it once under the class
 * lock: it hashes an adapter unique id if one exists, and otherwise runs getGuidInfoCheck.
 * getGuidInfoCheck compares the hardware id saved in the check file with the current one, then
 * either makes a fresh random GUID or loads a stored copy through getGuidInfo. getGuidInfo tries
 * four stores in turn and takes the first copy whose sign verifies, or generates and saves a new
 * GUID when none does. Each step appends an entry to flowLogList, which saveFlowList writes as
 * JSON on a background thread; setUniqueID, clearGuidFile and generateNewGuid reset guidInfo so
 * the next call rebuilds it.
 */
package com.ellaza.android.guid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class GUIDController {

	/**
	 * Id passed to setUniqueID; it is also handed to AdapterController, where it takes precedence
	 * over the provider's id.
	 */
	private static String uniqueId;
	/**
	 * Set by each generateRandomGuid call to the hash input, wall time and GUID joined with
	 * underscores; read right afterwards for flow log and check-file entries.
	 */
	private static String guidCreateInfo;
	/**
	 * Check file read in getGuidInfoCheck; read again later in the same call to carry its create
	 * info forward.
	 */
	private static CheckInfo checkInfo;

	/**
	 * Entries gathered since the last save; created lazily by recordFlowLog and set back to null
	 * by saveFlowList once written.
	 */
	private static List<FlowLogInfo> flowLogList;
	/**
	 * Volatile so a read outside the lock, as in isFirstUsed, sees a fully built instance after
	 * another thread sets it.
	 */
	private static volatile GuidInfo guidInfo;
	/**
	 * When false, getGuidInfoCheck skips the hardware comparison and the check-file write, and
	 * only loads or generates the GUID.
	 */
	private static boolean enableCheck = true;

	/**
	 * Returns the process GUID, building it on the first call; later calls return the cached
	 * guidInfo until setUniqueID, clearGuidFile or generateNewGuid reset it.
	 */
	public static String getRandomGUID(final Context context) {
		long startTime = 0;
		if (GuidLogger.isShowLog()) {
			startTime = System.currentTimeMillis();
		}
		if (GuidLogger.isShowLog()) {
			GuidLogger.log("GUIDController", "getRandomGUID ----------------------------------");
			GuidLogger.log("GUIDController", "getRandomGUID --------------AppPackageName="+MarparSign.getAppPackageName(context));
			GuidLogger.log("GUIDController", "getRandomGUID --------------SDK_INT="+Build.VERSION.SDK_INT);
			try {
				GuidLogger.log("GUIDController", "getRandomGUID --------------targetSdkVersion="+context.getApplicationInfo().targetSdkVersion);
				GuidLogger.log("GUIDController", "getRandomGUID  AndroidUtils.getSid(context)="+MarparSign.getSid(context));
			} catch (Exception e) {
				GuidLogger.logError("GUIDController","getRandomGUID "+" err:",e);
			}
			GuidLogger.log("GUIDController", "getRandomGUID  (null == guidInfo)="+(null == guidInfo));
		}
		// Only the first caller builds guidInfo. Every caller takes the lock, so none reads
		// guidInfo while another still holds a stored copy in it that is not verified yet.
		synchronized (GUIDController.class) {
			if (null == guidInfo) {
				// 适配生成的GUID
				adapterGuid(context);
			}
		}
		if (GuidLogger.isShowLog()) {
			GuidLogger.log("GUIDController", "获取GUID" + "耗时"
					+ (System.currentTimeMillis() - startTime) + "毫秒");
		}

		if (GuidLogger.isShowLog()) {
			GuidLogger.log("GUIDController", "getRandomGUID  guidInfo.getGuid()="+guidInfo.getGuid());
		}
		return guidInfo.getGuid();
	}

	/**
	 * 硬件校验&&guid校验
	 * @param context
	 */
	private static synchronized void getGuidInfoCheck(final Context context){
	    if (GuidLogger.isShowLog()) {
		    GuidLogger.log("GUIDController", "getGuidInfo_Check  是否启动校验机制，enableCheck="+enableCheck);
		}
		if(!enableCheck){
			getGuidInfo(context);
			return;
		}
		boolean isGuidClone = true;//检查结果
		
		// The current hardware id saved into the new check file, so that the next start compares
		// against it.
		String marparSign = MarparSign.getHardwareId(context);
		CheckInfo newCheckInfo = new CheckInfo();
		newCheckInfo.setMarparSign(marparSign);
		
		//#############硬件校验begin#############
		checkInfo = LocalStorageUtil.isCheckFileExist(context);//这里沿用硬件校验机制的检查文件
		if (GuidLogger.isShowLog()) {
			GuidLogger.log("GUIDController", "isGuidClone  checkInfo="+checkInfo);
		}
		// A check file with the same hardware id means not cloned; a differing or empty stored id
		// means cloned. Example: stored "X", current "Y" gives isGuidClone true.
		if(checkInfo.isFileExists()){//判断硬件检测文件是否存在
			String currentMarparSign = MarparSign.getHardwareId(context);
			if(!SDCardUtil.isNullOrEmpty(checkInfo.getMarparSign())){
				if(currentMarparSign.equals(checkInfo.getMarparSign())){//硬件信息是否匹配
					isGuidClone = false;
					if (GuidLogger.isShowLog()) {
						GuidLogger.log("GUIDController", "isGuidClone  guid校验机制通过");
					}
				}else{
					isGuidClone = true;
					if (GuidLogger.isShowLog()) {
						GuidLogger.log("GUIDController", "isGuidClone  guid校验机制检测到硬件信息不一致");
					}
				}
			}else{
				isGuidClone = true;
				if (GuidLogger.isShowLog()) {
					GuidLogger.log("GUIDController", "isGuidClone  guid校验文件获取到的key信息非法");
				}
			}
		}else{//没有校验文件时按未克隆处理
			if (GuidLogger.isShowLog()) {
				GuidLogger.log("GUIDController", "isGuidClone  没有校验文件，无法判断是否是克隆的GUID，可能是旧版本的用户，也可能是新用户。");
			}
			isGuidClone = false;
		}
		//#############硬件校验end#############
		
		
		//###############GUID校验(begin)####################
		if(isGuidClone){//如果硬件校验无法通过，将会生成新的GUID
			if (GuidLogger.isShowLog()) {
				GuidLogger.log("GUIDController", "getGuidInfo_Check  校验失败");
			}
			// On a mismatch the four stores are not read at all: a new random GUID replaces the
			// stored one, so a device whose hardware id differs from the check file gets its own
			// GUID.
			String sid = MarparSign.getSid(context);
			String guid = generateRandomGuid(sid);
			if (GuidLogger.isShowLog()) {
				GuidLogger
						.log("GUIDController", "getGuidInfo_Check  new guid ="
								+ guid);
			}
			// Built with null sign and caller id, so any callers recorded by firstUse on the old
			// GUID are dropped.
			guidInfo = new GuidInfo(guid,null,null);

			// Must follow generateRandomGuid, which has just set guidCreateInfo to this GUID's
			// create info.
			recordFlowLog(guidInfo, null,guidCreateInfo,"check_fail_new");
			
			if (GuidLogger.isShowLog()) {
				GuidLogger
						.log("GUIDController", "getGuidInfo_Check "+"生成新的GUID,guid="+guidInfo.getGuid());
			}
			LocalStorageUtil.saveGuidInfo(context, guidInfo);
			saveFlowList(context);
			//校验信息存储
			newCheckInfo.setLastGuidInfo(guid);
			newCheckInfo.setGuidCreateInfo(guidCreateInfo);
		}else{
			if (GuidLogger.isShowLog()) {
				GuidLogger.log("GUIDController", "getGuidInfo_Check  校验成功");
			}
			// Loads a verified stored GUID or creates one; this call also saves the flow list.
			getGuidInfo(context);
			
			//校验信息存储
			if(null != guidInfo&&!SDCardUtil.isNullOrEmpty(guidInfo.getGuid())){
				newCheckInfo.setLastGuidInfo(guidInfo.getGuid());
			}
			
			// Keeps the create info from an existing check file, so the record of the GUID's first
			// creation survives later starts. Otherwise it uses the last create info made in this
			// process, if any.
			if(checkInfo!=null&&checkInfo.isFileExists()&&!SDCardUtil.isNullOrEmpty(checkInfo.getGuidCreateInfo())){
				newCheckInfo.setGuidCreateInfo(checkInfo.getGuidCreateInfo());
			}else if(!SDCardUtil.isNullOrEmpty(guidCreateInfo)){
				newCheckInfo.setGuidCreateInfo(guidCreateInfo);
			}
		}
		//###############GUID校验(end)####################
		
		boolean isSave = LocalStorageUtil.saveCheckInfo(context, newCheckInfo);
		if (GuidLogger.isShowLog()) {
			GuidLogger.log("GUIDController", "getGuidInfo_Check  保存校验文件,保存结果："+isSave+"保存参数：checkInfo="+newCheckInfo);
		}
	}
	
	/**
	 * 校验信息验证、获取
	 * @param context
	 */
	private static synchronized void getGuidInfo(final Context context) {
		//校验信息验证、获取(begin)
		guidInfo = LocalStorageUtil.readGuidFromSetting(context);
		if(GuidLogger.isShowLog()){
			GuidLogger.log("GUIDController", "getGuidInfo  readGuidFromSetting  (null == guidInfo)="+(null == guidInfo));
		}
		boolean isVerify = false;
		if (null != guidInfo) {
			isVerify = verifyGuidInfo(guidInfo,"setting");
		}
		if (!isVerify) {
			guidInfo = LocalStorageUtil.readGuidFromInnerSD(context);
			if(GuidLogger.isShowLog()){
				GuidLogger.log("GUIDController", "getGuidInfo  readGuidFromInnerSD  (null == guidInfo)="+(null == guidInfo));
			}
			if (null != guidInfo) {
				isVerify = verifyGuidInfo(guidInfo,"in_sdcard");
			}
			if (!isVerify) {
				guidInfo = LocalStorageUtil.readGuidFromOuterSD(context);
				if(GuidLogger.isShowLog()){
					GuidLogger.log("GUIDController", "getGuidInfo  readGuidFromOuterSD  (null == guidInfo)="+(null == guidInfo));
				}
				if (null != guidInfo) {
					isVerify = verifyGuidInfo(guidInfo,"out_sdcard");
				}
				if (!isVerify) {
					guidInfo = LocalStorageUtil.readGuidFromSP(context);
					if(GuidLogger.isShowLog()){
						GuidLogger.log("GUIDController", "getGuidInfo  readGuidFromSP  (null == guidInfo)="+(null == guidInfo));
					}
					if (null != guidInfo) {
						isVerify = verifyGuidInfo(guidInfo,"sharedpreferences");
					}
					if (!isVerify) {
						String sid = MarparSign.getSid(context);
						String guid = generateRandomGuid(sid);
						if (GuidLogger.isShowLog()) {
							GuidLogger.log("GUIDController", "getGuidInfo  new guid =" + guid);
						}
						guidInfo = new GuidInfo(guid,null,null);
						recordFlowLog(guidInfo, null,guidCreateInfo,"new");
						if (GuidLogger.isShowLog()) {
							GuidLogger.log("GUIDController", "生成新的GUID,guid="+ guidInfo.getGuid());
						}
					}
				}
			}
			// Runs whenever the setting copy failed, whether a later store verified or a new GUID
			// was made, so the chosen info is written back; a verified setting copy skips this
			// save.
			LocalStorageUtil.saveGuidInfo(context, guidInfo);
		}
		// Saved on every path, since each verification attempt appended a log entry.
		saveFlowList(context);
		
		//校验信息验证、获取(end)
	}

	@Deprecated
	public static void enableDebug() {
		setShowLog(true);
	}

	/**
	 * 
	 * @param context
	 * @param callerId
	 *            调用者ID
	 * @return 是否第一次使用
	 */
	public static boolean isFirstUsed(Context context, String callerId) {
		// An empty callerId always gives false. A callerId counts as used when it is one of the ids
		// in the comma-joined list.
		boolean isFirstUsed = false;
		if (GuidLogger.isShowLog()) {
			GuidLogger.log("GUIDController", "isFirstUsed  callerId ="+callerId);
		}
		if (!TextUtils.isEmpty(callerId)) {
			// Loads from the stores directly, without the adapter id or hardware check that
			// getRandomGUID applies.
			if (null == guidInfo) {
				getGuidInfo(context);
			}
			if (GuidLogger.isShowLog()) {
				GuidLogger.log("GUIDController", "checkGuidinfo  callerId="+callerId+"  info"+guidInfo);
			}
			if (TextUtils.isEmpty(guidInfo.getCallerId())) {
				isFirstUsed = true;
			} else if (Arrays.asList(guidInfo.getCallerId().split(",")).contains(callerId)) {
				isFirstUsed = false;
			} else {
				isFirstUsed = true;
			}
			if (GuidLogger.isShowLog()) {
				GuidLogger.log("GUIDController", "isFirstUsed   "+(isFirstUsed?"是":"不是")+"第一次使用");
			}
		}
		return isFirstUsed;
	}

	/**
	 * 标记当前调用者已经使用过
	 * 
	 * @param context
	 * @param callerId
	 *            调用者ID
	 */
	public static synchronized void firstUse(Context context, String callerId) {
		if (GuidLogger.isShowLog()) {
			GuidLogger.log("GUIDController", "firstUse  callerId="+callerId);
		}
		if (!TextUtils.isEmpty(callerId)) {
			if (null == guidInfo) {
				getGuidInfo(context);
			}
			// A new callerId is appended to the comma-joined list and saved; one already listed
			// leaves info and storage untouched. Example: "a" then "b" stores "a,b".
			// verifyGuidInfo hashes the caller id, so the saved copy verifies on the next start
			// only if its sign covers the new list.
			if (TextUtils.isEmpty(guidInfo.getCallerId())) {
				guidInfo.setCallerId(callerId);
				LocalStorageUtil.saveGuidInfo(context, guidInfo);
			} else if (!Arrays.asList(guidInfo.getCallerId().split(",")).contains(callerId)) {
				StringBuilder sb = new StringBuilder(guidInfo.getCallerId());
				sb.append(",").append(callerId);
				guidInfo.setCallerId(sb.toString());
				LocalStorageUtil.saveGuidInfo(context, guidInfo);
			}
		}
	}

	/**
	 * 获取新的GUID,id_sid
	 * 
	 * @param sid
	 * @return
	 */
	private static String generateRandomGuid(String sid) {
		if (GuidLogger.isShowLog()) {
			GuidLogger.log("GUIDController", "generateRandomGUID  new guid   sid="+sid);
		}
		// Joins sid, nanoTime and a random double with colons, so two calls with the same sid
		// still give different hashes.
		StringBuilder sb = new StringBuilder();
		String input = sb.append(sid).append(":")
				.append(Long.toString(System.nanoTime())).append(":")
				.append(Double.toString(Math.random())).toString();
		sb.delete(0, sb.length());
		// The upper-cased digest is cut at 8, 12, 16 and 20; a 32-character hex digest gives the
		// 8-4-4-4-12 layout, e.g. "01234567-89AB-CDEF-…".
		String encrypt = Md5Encrypt.md5(input).toUpperCase();
		String guid = sb.append(encrypt.substring(0, 8)).append("-")
				.append(encrypt.substring(8, 12)).append("-")
				.append(encrypt.substring(12, 16)).append("-")
				.append(encrypt.substring(16, 20)).append("-")
				.append(encrypt.substring(20)).toString();
		// Side effect on shared state: callers read guidCreateInfo straight after this call for
		// their log and check entries.
		guidCreateInfo = input + "_" + System.currentTimeMillis() + "_"
				+ guid;
		if (GuidLogger.isShowLog()) {
			GuidLogger.log("GUIDController","generateRandomGUID  new guid   guidCreateInfo="+guidCreateInfo);
		}
		return guid;
	}

	/**
	 * 校验GUID
	 * 
	 * @param guidInfo
	 * @return
	 */
	private static boolean verifyGuidInfo(GuidInfo guidInfo,String from) {
		if (null == guidInfo) {
			return false;
		}
		// A copy is genuine when digest(guid + callerId + salt) equals its stored sign; a copy
		// without a sign is not. A null callerId counts as "", matching an info saved before
		// firstUse.
		StringBuilder sb = new StringBuilder();

		String callerId = guidInfo.getCallerId();
		if (null == callerId) {
			callerId = "";
		}
		sb.append(guidInfo.getGuid()).append(callerId)
				.append(LocalStorageUtil.getSalt());
		String encrypt = Md5Encrypt.md5(sb.toString());
		boolean isMarparSign = encrypt.equals(guidInfo.getMarparSign());
		if (GuidLogger.isShowLog()) {
			GuidLogger.log("GUIDController", isMarparSign ? "判断结果：GUID是本机生成，且没有被修改"
					: "判断结果：GUID被修改或者不是本机生成，需要重新生成");
		}
		
		// Logs the recomputed digest and the pass or fail under the store name in from, for both
		// outcomes.
		MarparSign origMarparSign = new MarparSign();
		origMarparSign.setMarparSign(encrypt);
		origMarparSign.setMarparSignValid(isMarparSign);
		recordFlowLog(guidInfo, origMarparSign,null,from);
		
		return isMarparSign;
	}
	
	/**
	 * Only appends an entry; nothing is written until a later saveFlowList call.
	 */
	private static void recordFlowLog(GuidInfo guidInfo,MarparSign marparSign,String guidCreateInfo_origin,String from) {
		FlowLogInfo flowLogInfo = new FlowLogInfo();
		flowLogInfo.setTime(String.valueOf(System.currentTimeMillis()));
		flowLogInfo.setMethod(from);
		flowLogInfo.setGuidInfo(guidInfo);
		flowLogInfo.setVerifyInfo(marparSign);
		flowLogInfo.setGuidCreateInfo(guidCreateInfo_origin);
		if (GuidLogger.isShowLog()) {
			GuidLogger.log("GUIDController", "setFlowLogInfo flowLogInfo=="+flowLogInfo);
		}
		if(flowLogList==null){
			flowLogList = new ArrayList<FlowLogInfo>(5);
		}
		flowLogList.add(flowLogInfo);
	}
	
	private static void saveFlowList(Context context){
		// Runs on a new thread, so the caller returns before anything is written.
		new Thread(){
			@Override
			public void run() {
				super.run();
				if(null==flowLogList){
					return;
				}else if(flowLogList.size()>0){
					// Entries are keyed by their method name, so two entries with the same method
					// (e.g. two "new" entries) keep only the last one. The JSON is prefixed with
					// package, OS and target SDK information and the save time, then passed to
					// saveGuidOrigin.
					JSONObject jsonObject = new JSONObject();
					try {
						for (int i = 0; i < flowLogList.size(); i++) {
							FlowLogInfo item = flowLogList.get(i);
							GuidInfo guidInfo = item.getGuidInfo();
							MarparSign marparSign = item.getVerifyInfo();
							JSONObject itemJson = new JSONObject();
							itemJson.put("time", item.getTime());
							// Nulls become empty strings so that each key is present in the
							// output.
							itemJson.put("guidCreateInfo", null==item.getGuidCreateInfo()?"":item.getGuidCreateInfo());
							
							JSONObject guidInfoJson = new JSONObject();
							if(null==guidInfo){
								guidInfoJson.put("guid", "");
								guidInfoJson.put("marparSign", "");
								guidInfoJson.put("callerId", "");
							}else{
								guidInfoJson.put("guid", null==guidInfo.getGuid()?"":guidInfo.getGuid());
								guidInfoJson.put("marparSign", null==guidInfo.getMarparSign()?"":guidInfo.getMarparSign());
								guidInfoJson.put("callerId", null==guidInfo.getCallerId()?"":guidInfo.getCallerId());
							}
							itemJson.put("guidInfo", guidInfoJson);
							// Only entries from verifyGuidInfo carry verify info; every other
							// caller passes null.
							if(null!=marparSign){
								JSONObject marparSignJson = new JSONObject();
								marparSignJson.put("marparSign", null==marparSign.getMarparSign()?"":marparSign.getMarparSign());
								marparSignJson.put("isMarparSign", marparSign.isMarparSign());
								itemJson.put("verifyInfo",marparSignJson);
							}
							jsonObject.put(item.getMethod(), itemJson);
						}
						String origGuidCreateInfo = jsonObject.toString();
						if(GuidLogger.isShowLog()){
							GuidLogger.log("GUIDController", "saveFlowList:v1.4.7_pack:"+MarparSign.getAppPackageName(context)+"_osv:"+Build.VERSION.SDK+"_targetsdk:"+context.getApplicationInfo().targetSdkVersion+"_svaeTime:"+System.currentTimeMillis()+"_"+origGuidCreateInfo);
						}
						LocalStorageUtil.saveGuidOrigin(context, "v1.4.7_pack:"+MarparSign.getAppPackageName(context)+"_osv:"+Build.VERSION.SDK+"_targetsdk:"+context.getApplicationInfo().targetSdkVersion+"_svaeTime:"+System.currentTimeMillis()+"_"+origGuidCreateInfo, true);
						
						// Reached only after a successful save; if an exception is thrown, the
						// entries remain and go out with the next save.
						flowLogList.clear();
						flowLogList = null;
					} catch (Exception e) {
						if(GuidLogger.isShowLog()){
							GuidLogger.logError("GUIDController", "saveFlowList err:" ,e);
						}
					}
					
				}
			};
		}.start();
	}
	

	/**
	 * 设置是否打印运行日志信息
	 */
	public static void setShowLog(boolean isShowLog) {
		GuidLogger.setShowLog(isShowLog);
	}

	/**
	 * 设置日志码
	 * 
	 * @param code
	 *            日志码
	 */
	@Deprecated
	public static void setCode(int code) {
		GuidLogger.setCode(code);
	}

	/**
	 * 生成一个新的GUID
	 * 
	 * @param context
	 * @return
	 */
	public static String generateNewGuid(Context context) {
		try {
			if (GuidLogger.isShowLog()) {
				GuidLogger.log("GUIDController", "generateNewGuid  start");
			}
			// Resets guidInfo so that getRandomGUID rebuilds it. If an adapter unique id is
			// present, the rebuilt GUID is the same hash of that id as before.
			clearGuidFile(context);// 清除老的GUID文件
			String guid = getRandomGUID(context);
			recordFlowLog(guidInfo, null, guidCreateInfo, "generateNewGuid");
			saveFlowList(context);
			return guid;
		} catch (Exception e) {
			if (GuidLogger.isShowLog()) {
				GuidLogger.logError("GUIDController", "generateNewGuid  err:", e);
			}
		}
		return "";
	}

	/**
	 * 删除GUID文件(同时会删除生成的GUID)
	 */
	@Deprecated
	public static boolean clearGuidFile(Context context) {
		try {
			if (GuidLogger.isShowLog()) {
				GuidLogger.log("GUIDController", "clearGuidFile  --------------");
			}
			LocalStorageUtil.clearGuidFile(context);
			LocalStorageUtil.clearGuidCheckFile(context);
			// Dropping the cache makes the next getRandomGUID rebuild instead of returning the
			// deleted GUID.
			guidInfo = null;
			recordFlowLog(null, null, guidCreateInfo, "clearGuidFiles");
			saveFlowList(context);
			return true;
		} catch (Exception e) {
			if (GuidLogger.isShowLog()) {
				GuidLogger.logError("GUIDController", "clearGuidFile  err:", e);
			}
		}
		return false;
	}

	/**
	 * 关闭校验机制
	 */
	public static void disableCheck() {
		// 是否启动校验机制
		GUIDController.enableCheck = false;

	}

	/**
	 * 设置UniqueID
	 * 
	 * @param id
	 */
	public static void setUniqueID(String id) {
		if(GuidLogger.isShowLog()){
			GuidLogger.log("GUIDController", "setUniqueID  uniqueID="+id);
			}
		// Resets the cache so the next getRandomGUID re-derives the GUID from the new id through
		// AdapterController; an empty id falls back to HuaYangIdProvider and then to the stores.
		guidInfo = null;
		GUIDController.uniqueId = id;
		
		recordFlowLog(null, null, null, "setUniqueID");
		
		AdapterController.setUniqueId(id);
	}

	/**
	 * 适配生成Guid
	 * 
	 * @param context
	 */
	private static  synchronized void adapterGuid(Context context) {
		try {
			if (GuidLogger.isShowLog()) {
				GuidLogger.log("GUIDController", "adapterGuid  -------------");
			}
			String adapterUniqueID = AdapterController.getAdapterUniqueId(context);
			if(GuidLogger.isShowLog()){
				GuidLogger.log("GUIDController", "adapterGuid  adapterUniqueID="+adapterUniqueID);
			}
			// An adapter id yields a GUID fixed by that id alone; it is not verified, not saved
			// through saveGuidInfo and not entered in the check file. Without an adapter id, the
			// hardware-checked path runs.
			if(!SDCardUtil.isNullOrEmpty(adapterUniqueID)){
				String guid = generateUniqueGuid(adapterUniqueID);
				guidInfo = new GuidInfo(guid,null,null );
				
				// The log entry records no create info for an adapter-derived GUID.
				recordFlowLog(guidInfo, null, null, "adapterUniqueID");
				
				if (GuidLogger.isShowLog()) {
					GuidLogger.log("GUIDController", "adapterGuid "+"适配生成的GUID,guid="+guidInfo.getGuid());
				}
				saveFlowList(context);
			}else{
				getGuidInfoCheck(context);
			}
		} catch (Exception e) {
			if (GuidLogger.isShowLog()) {
				GuidLogger.logError("GUIDController", "adapterGuid  err:", e);
			}
		}
		
	}

	private static String generateUniqueGuid(String uniqueID) {
		try {
			if (GuidLogger.isShowLog()) {
				GuidLogger.log("GUIDController","generateUniqueGUID   uniqueID="+uniqueID);
			}
			StringBuilder sb = new StringBuilder();
			// Same layout as generateRandomGuid but with no time or randomness, so one uniqueID
			// always maps to one GUID.
			String encrypt = Md5Encrypt.md5(uniqueID).toUpperCase();
			String guid = sb.append(encrypt.substring(0, 8)).append("-")
					.append(encrypt.substring(8, 12)).append("-")
					.append(encrypt.substring(12, 16)).append("-")
					.append(encrypt.substring(16, 20)).append("-")
					.append(encrypt.substring(20)).toString();
			if (GuidLogger.isShowLog()) {
				GuidLogger.log("GUIDController","generateUniqueGUID  new guid="+guid);
			}
			return guid;
		} catch (Exception e) {
			if (GuidLogger.isShowLog()) {
				GuidLogger.logError("GUIDController", "generateUniqueGUID  err:", e);
			}
		}
		return "";
	}

	

	
	/**
	 * The same version string that saveFlowList writes at the start of each saved record.
	 */
	public static String getSDKVersion() {
		return "v1.4.7";
	}
	
	public static String getUniqueID() {
		return uniqueId;
		
	}

}
