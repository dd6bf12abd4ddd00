package com.dortara.jni;

import android.app.NativeActivity;
import android.graphics.Bitmap;

import com.dortara.java.helper;

/**
 * Static entry points for native code. Each method forwards to helper unchanged; any long argument
 * is passed through as an opaque value and never read here.
 */
public class jhelper {

	/**
	 * 初始化操作
	 * @param activity 当前运行主窗口
	 * @return 是否成功
	 */
    public static boolean init(NativeActivity activity, long appLightInfo,long appMetaInfo ,long eventData, long appConfigInfo){
        // All four long values pass to helper.initialize in the order received.
        return helper.initialize(activity, appLightInfo, appMetaInfo, eventData, appConfigInfo);
    }

	/**
	 * 检测是否是模拟器
	 * @return true 是 false 不是
	 */
	public static boolean checkIsEmulator(){
		return helper.isEmulator();
	}

	/**
	 * 检查应用文档文件
	 * @return true 是 false 不是
	 */
	public static boolean checkAppDocumentFiles(){
		return helper.checkAppDocumentFiles();
	}

	/**
	 * 检测是否连接VPN
	 * @return true 是 false 不是
	 */
	public static boolean checkVPN(){
		return helper.isVpnConnected();
	}

	/**
	 * 检测是否已ROOT
	 * @return true 是 false 不是
	 */
	public static  boolean checkIsDeviceRooted(){
		return helper.isDeviceRooted();
	}

	/**
	 * 检测是否安装了黑名单中的应用
	 * @return true 是 false 不是
	 */
	public static boolean checkHasBlackListApp(String[] blackList, String[] outInfo){
		// outInfo is supplied by the caller and is passed on as the same array object for helper
		// to fill.
		return helper.hasBlackListApp(blackList, outInfo);
	}

	/**
	 * 检查并申请权限
	 * @return 是否成功
	 */
	public static boolean checkAndGrantPermission(){
		return helper.checkPermissions();
	}

	/**
	 * 检查权限
	 * @return 是否成功
	 */
	public static boolean checkPermission(){
		return helper.hasAllPermissions();
	}

	/**
	 * 拷贝字符串到系统剪切板
	 * @param text 要拷贝的内容
	 * @return true 成功 false 失败
	 */
	public static boolean setPasteboard(String text){
		return helper.copyToClipboard(text);
	}

	/**
	 * string to image
	 * @param text 要绘制的文字 byte utf-8
	 * @param result 返回 文字宽 高 与图片宽 高
	 * @param size 文字大小
	 * @param bold 描边宽度
	 * @param paintStyle 0 填充 1 描边 2 填充加描边
	 * @return 绘制后的图片
	 */
	public static Bitmap textToBitmapPOT(byte[] text, int result[], int size, int bold, int paintStyle) {
		// result receives the text's width and height, then the bitmap's. text is UTF-8 bytes, not
		// a String.
		return helper.textToBitmapPot(text,result,size, bold, paintStyle);
	}

	/**
	 * 带颜色的文字转图片
	 * @return 绘制后的图片
	 */
	public static Bitmap colorTextToBitmapPOT(byte[] text, int result[], int size, int bold, int paintStyle,int fgColor, int bgColor, int outLineStyle) {
		// Same layout rules as textToBitmapPOT, with added fgColor, bgColor and outLineStyle,
		// which pass through as given.
		return helper.colorTextToBitmapPot(text,result,size, bold, paintStyle, fgColor, bgColor, outLineStyle);
	}
	//计算文字宽度
	public static float getFontWidth(byte[] text, int fontSize){
		// Measures text given as bytes at fontSize, so it can be matched against the bitmap
		// methods above.
		return helper.getFontWidth(text, fontSize);
	}

	/**
	 * @return 设备id
	 */
	public static String getImei(){
		return helper.getUniqueId();
	}

	/**
	 * @return 设备id
	 */
	public static String getAndroidID(){
		return helper.getAndroidId();
	}

	/**
	 * 获得JPush 设备id
	 * @return 设备id 实际是字符串
	 */
	public static String getJPushRegistrationID(){
		return helper.getJpushId();
	}

	/**
	 * 获得 OneSignalPlayerID 设备id
	 * @return 设备id
	 */
	public static String getOneSignalPlayerId(){ return helper.getOneSignalPlayerId(); }

	/**
	 * @return mac地址
	 */
	public static String getMacAddress(){
		return helper.getSecondaryId();
	}

	/**
	 * 读取加密存储的值
	 * @param key 参数key
	 */
	public static String getEncryptValue(String key){
		return helper.getPrefString(key);
	}

	/**
	 * 统计事件
	 * @param eventName 事件名称
	 * @param paramKey 参数key
	 */
	public static void setEventHit(String eventName, String paramKey){
		helper.logEventHit(eventName,paramKey);
	}


	/**
	 * 设置logErro
	 * @param errorName 事件名称
	 * @param nativeError 参数key
	 */
	public static void setCrashLogHit(String errorName, String nativeError){
		helper.logCrashHit(errorName,nativeError);
	}

	/**
	 * 设置JPush配置
	 * @param location key
	 */
	public static void setJPushConfig(String location){
		helper.setJpushAlias(location);
	}

	/**
	 * 保存加密值
	 * @param key 参数key
	 * @param value 参数value
	 */
	public static void saveEncryptValue(String key, String value){
		helper.putPrefString(key,value);
	}

	/**
	 * 获取SD卡存储信息
	 * @return 是否成功
	 */
	public static boolean getSdCardInfo(long []outInfo){
		// outInfo is a caller-owned array. The boolean result says whether helper filled it.
		return helper.getStorageSpace(outInfo);
	}


	/**
	 * 获取Firebase远程配置
	 */
	public static void getFirebaseRemoteConfig(String key, String callBackName, long localId, long pUserData) {
		// The argument order differs from this method's own: localId goes before callBackName in
		// the helper call. Keep this order if either signature changes.
		helper.fetchRemoteConfig(key, localId, callBackName, pUserData);
	}

	 /**
	 * 获取可用内存大小
	 * @return free memory size
	 */
	public static long getFreeMemorySize(){
		 return helper.getAvailableMemory();
	}

	/**
	 * 获取补丁文件ETag
	 * @return ETag
	 */
	public static String getPatchFileETag(){
		return helper.getPatchETag();
	}


	/**
	 * 设置补丁文件ETag
	 * @param etag ETag
	 */
	public static void setPatchFileETag(String etag){
			helper.setPatchETag(etag);
	}


	/**
	 * 获取补丁文件HTTP响应大小
	 * @return 大小
	 */
	public static long  getPatchFileHttpResponeSize(){
		return helper.getHttpResponseSize();
	}

	/**
	 * 设置补丁文件HTTP响应大小
	 * @param size 大小
	 */
	public static void setPatchFileHttpResponeSize(long size){
		helper.setHttpResponseSize(size);
	}

	/**
	 * 获取内存信息
	 * @param activity 当前运行主窗口
	 * @param memoryInfo 内存信息
	 */
	public static void getMemInfo(NativeActivity activity, long []memoryInfo){
		// memoryInfo is a caller-owned output array. This method returns nothing, so the array
		// contents are the only result.
		helper.fillMemoryStats(activity, memoryInfo);
	}
    
	/**
	 * 房间管理操作
	 * @param activity 当前运行主窗口
	 */
	public static  void opcodeRoomManager(NativeActivity activity, int tag , int operatorId, int hitId, String hitKey, String sessionId, String successInfo ,long luaFun ,long pUserData){
		// Every value, including luaFun and pUserData, goes through unchanged to updateRoomState.
		helper.updateRoomState(activity,tag,operatorId,hitId,hitKey,sessionId,successInfo,luaFun,pUserData);
	}

	/**
	 * 获取签名信息
	 * @param activity 当前运行主窗口
	 * @return 签名信息
	 */
	public static String getSignatureContext(NativeActivity activity) {
		return helper.getSignatureCode(activity);
	}

	/**
	 * 设置游戏服务器信息
	 * @param appUrl 服务器信息
	 */
	public static void setGameServerInfo(String appUrl){
		helper.setGameServer(appUrl);
	}

	/**
	 * 设置是否使用完整资源
	 */
	public static void setIsUseFullRes(boolean enable){
		helper.setUseFullRes(enable);
	}

	/**
	 * 获取订阅信息
	 * @param outInfo 参数
	 * @return 是否成功
	 */
	public static boolean getSubscriptionInfo(String[] outInfo){
		// outInfo is a caller-owned output array. Check the returned boolean before reading it.
		return helper.fillBillingInfo(outInfo);
	}

	/**
	 * 获取google登录信息
	 * @param outInfo 参数
	 * @return 是否成功
	 */
	public static boolean googlePlayGetLoginInfo(String[] outInfo){
		return helper.getGooglePlayInfo(outInfo);
	}

	/**
	 * 获取系统信息
	 * @param activity 当前运行主窗口
	 */
	public static void getSysInfo(NativeActivity activity, String []outInfo, long[] info){
		// Both outInfo and info are caller-owned output arrays filled by helper.
		helper.fillDeviceInfo(activity,outInfo,info);
	}

    /**
	 * 退出程序
	 */
    public static void activityFinish(){
        helper.exitApp();
	}

    /**
	 * 震动
	 * @param activity 当前运行主窗口
	 * @param time 多少时间
	 */
    public static void vibrate(NativeActivity activity, long time){
		helper.vibrate(activity, time);
	}

    /**
	 * 是否使用完整资源
	 */
	public static boolean getIsUseFullRes(){
        return helper.isUseFullRes();
	}

	/**
	 * 打开视频面板
	 * @return 是否成功
	 */
	public static boolean openVideoPanel(String fileUrl, String subtitleUrl, int videoId, String filePath, String notice,
										 String reminder, int fileOffset, int fileLength, int subtitleOffset, int subtitleLength, long startTime, long duration) {
		// The offsets and lengths pass through without any check. startTime and duration reach
		// helper unchanged.
		return helper.playVideo(fileUrl, subtitleUrl, videoId, filePath, notice, reminder, fileOffset, fileLength, subtitleOffset, subtitleLength, startTime, duration);
	}

    /**
	 * 打开网页面板
	 * @return 是否成功
	 */
	public static boolean openWebPanel(String packageName) {
		return helper.openExternalApp(packageName);
	}

	public static boolean openAdmobInterstitial() {
		return helper.showInterstitialAd();
	}

	public static boolean checkAdmob() {
		return helper.checkAdmobisInstalled();
	}

	public static void loadAdmob() {
		helper.loadAdmobAd();
	}

	public static boolean getAdmobAppIdAndUnitId(String application[]) {
		// application is a caller-owned array passed on as the same object.
		return helper.getAdIds(application);
	}

	public static void setAdmobInterstitialCallback(long weak) {
		// weak is stored or used by helper. It is not dereferenced here.
		helper.setAdmobCallback(weak);
	}

	public static void showErrorDialog(NativeActivity activity, String title, String message) {
		helper.showAlertDialog(activity, title, message);
	}

    /**
	 * 退出登录
	 * @return 是否成功
	 */
	public static boolean googlePlayLogout() {
		return helper.isGooglePlayReady();
	}

    /**
	 * google play 登录
	 * @param weak 弱引用
	 * @param pUserData 数据
	 * @return 是否成功
	 */
	public static boolean googlePlayLogin(long weak, long pUserData) {
		// weak and pUserData pass through unchanged to onGoogleLogin.
		return helper.onGoogleLogin(weak,pUserData);
	}

	/**
	 * 获取价格
	 * @param productName 售卖的名字
	 * @return 价格
	 */
	public static String getProductLocalPrice(String productName) {
		return helper.getProductLocalPrice(productName);
	}

	/**
	 * eventFirstCharacter
	 */
	public static void eventFirstCharacter() {
		helper.logSignUp();
	}

    /**
	 * eventLevelUp
	 * @param level 等级
	 */
    public static void eventLevelUp(int level) {
		helper.logLevelUp(level);
	}

	/**
	 * eventStepTutorialMission
	 * @param mission 下一个任务
	 */
    public static void eventStepTutorialMission(int mission) {
		helper.logTutorialMission(mission);
	}

	/**
	 * eventFirstIapPay
	 */
	public static void eventFirstIapPay() {
		helper.logFirstIapPay();
	}


	/**
	 * event Login
	 */
	public static void eventLogin() {
		helper.logLogin();
	}

    /**
	 * is_store_purchase_data
	 * @param productID 产品id
	 * @return 是否成功
	 */
	public static boolean isStoredPurchaseData(String productID) {
		return helper.isStoredPurchaseData(productID);
	}

	/**
	 * google play 购买
	 * @param productID 产品id
	 * @param type 商品类型 inapp 或 subs
	 * @param weak 弱引用
	 * @param pUserData 数据
	 * @return 是否成功
	 */
	public static boolean launchPurchase(String productID, String type, long weak, long pUserData) {
		// weak and pUserData pass through unchanged to purchaseProduct.
		return helper.purchaseProduct(productID,type,weak,pUserData);
	}

	/**
	 * 获取购买重试次数
	 * @return 重试次数
	 */
	public static int  getStoredPurchaseRetryCount() {
		return helper.getStoredPurchaseRetryCount();
	}

	/**
	 * 获取LoginCode
	 * @return LoginCode
	 */
	public static int  getLoginResultCode(){
		return helper.getProximityValue();
	}

    /**
	 * completePurchase
	 * @param productID 产品id
	 * @return 是否成功
	 */
	public static boolean completePurchase(String productID) {
		return helper.completePurchase(productID);
	}

    /**
	 * isGetOneSignalIdDone
	 * @return 是否成功
	 */
	public static boolean isGetOneSignalIdDone() {
		return helper.hasOneSignalPlayerId();
	}

    /**
	 * 跳转到评分页面
	 */
	public static void jumpToRating() {
		helper.openPlayStorePage();
	}

    /**
	 * 发送MailChimp信息
	 * @return 是否成功
	 */
	public static boolean sendMailChimpPutInfo() {
		return helper.subscribeMailchimp();
	}

    /**
	 * 打开网页
	 * @param url web
	 */
	public static void startUrl(NativeActivity activity, String url) {
		helper.openUrl(activity, url);
	}

	/**
	 * 发送zendesk 请求
	 */
	public static boolean createZendeskRequest(String accountId, String token, String sessionId, long dicItem, long purchaseItem){
		// dicItem and purchaseItem are opaque values passed unchanged.
		return helper.submitZendeskTicket(accountId,token,sessionId, dicItem, purchaseItem);
	}

	/**
	 * 返回 Branch是否加载成功
	 * @return bool
	 */
	public static boolean isBranchInitSessionDone(){
		return helper.isBranchReady();
	}

	/**
	 * 返回 Branch数据更新
	 */
    public static boolean getBranchParam(String[] pData){
        // pData is a caller-owned array passed on as the same object.
        return helper.getBranchParams(pData);
    }

	/**
	 * 生成链接
	 */
	public static boolean generateBranchDeeplink(String serverId, String charName, String idString, String contentString,String imageUrl,
												 String desktopUrl, String iosUrl, long callbackFunc, long callbackData, boolean showShareSheet)
	{
		// callbackFunc and callbackData are not read here. showShareSheet passes straight through.
		return  helper.createBranchLink(serverId,charName,idString,contentString,imageUrl,desktopUrl,iosUrl,callbackFunc,callbackData,showShareSheet);
	}

    /**
	 * getAppsFlyerId
	 */
	public static String getAppsFlyerId() {
        return helper.getAppsFlyerUid();
	}

	public static String getAdvertisingId() {
		return helper.getGooglePlayToken();
	}

	public static boolean checkWechatisInstalled() {
		return helper.isWechatInstalled();
	}

	public static String getWechatAuthCode() {
		return helper.getWechatAuthCode();
	}

	public static void cleanWechatAuthCode() {helper.cleanWechatAuthCode();}

	// 未安装微信时不发送请求
	public static boolean sendWechatAuthRequest() {
		// The availability check runs first, so no auth request is sent without WeChat installed.
		// That case is handed to openWeChat and reported as false.
		if (helper.isWechatInstalled()) {
			return helper.sendWechatAuthRequest();
		}
		helper.openWeChat();
		return false;
	}

	public static boolean sendWechatQrCodeAuthRequest(long luaFun) {
		return helper.sendWechatQrCodeAuthRequest(luaFun);
	}

	public static void sendWechatPayRequest(String orderItem) {
		helper.payWithWeChat(orderItem);
	}

	public static void gemInit(NativeActivity activity, String username, String password) {
		helper.updateRoomInfo(activity, username, password);
	}

	public static void destroy(NativeActivity activity) {
		helper.unregisterReceivers(activity);
	}

	public static int checkMicPermission(boolean isSilent, String userId, String roomId, long nativeToken){
		// The int result comes from requestRecordAudio as is. nativeToken passes through unchanged.
		return helper.requestRecordAudio(isSilent, userId, roomId, nativeToken);
	}

	public static String encryptAES(String key, String salt){
        return helper.encryptAes(key, salt);
	}

    public static String decryptAES(String key, String salt){
        return helper.decryptAes(key, salt);
    }


	public static void toastShort(NativeActivity activity,  String content){
		helper.showShortToast(activity,content);
	}

	public static void toastLong(NativeActivity activity,  String content){
		helper.showLongToast(activity,content);
	}

	public static void ime_close(){
		helper.dismissPopup();
	}

	/**
	 * The three ime entry points take the same leading parameters in the same order. They differ
	 * only in the helper they call and the trailing arguments.
	 */
	public static void callIme_passthru(NativeActivity activity,long nativeEditText,long extField,long extWindow, long extInputQueue, int inputMode, long nativeSessionObj, int  defaultWidth, int  defaultHeight) {
		helper.showHiddenInput(activity,nativeEditText,extField,extWindow, extInputQueue,inputMode,nativeSessionObj, defaultWidth, defaultHeight);
	}
	/**
	 * Adds the text defaultInput and the flag isSingleLine after the shared parameters.
	 */
	public static void callIme_buffered(NativeActivity activity,long nativeEditText,long extField,long extWindow, long extInputQueue, int inputMode, long nativeSessionObj, int  defaultWidth, int  defaultHeight, String defaultInput,boolean isSingleLine) {
		helper.showInputPopup(activity,nativeEditText,extField,extWindow, extInputQueue,inputMode,nativeSessionObj, defaultWidth, defaultHeight, defaultInput,isSingleLine);
	}
	/**
	 * Same parameter layout as callIme_buffered. inputMode 1 shows the hidden field, 2 the popup.
	 */
	public static void ime(NativeActivity activity,long nativeEditText,long extField,long extWindow, long extInputQueue, int inputMode, long nativeSessionObj, int  defaultWidth, int  defaultHeight, String defaultInput, boolean isSingleLine) {
		helper.showTextInput(activity,nativeEditText,extField,extWindow, extInputQueue,inputMode,nativeSessionObj, defaultWidth, defaultHeight, defaultInput,isSingleLine);
	}


	/**
	 * 获取是否为WiFi
	 * @param activity 当前运行主窗口
	 * @return 通道标记
	 */
	public static int getIsWifi(NativeActivity activity)  {
        return  helper.getWifiConnectedInt(activity);
	}

    /**
	 * 跳转到设置页面
	 * @param activity 当前运行主窗口
	 * @return 是否成功
	 */
    public static boolean goToSettings(NativeActivity activity) {
        return helper.openAppSettings(activity);
    }

    /**
	 * 获取SDK 中的文件信息
	 * @param activity 当前运行主窗口
	 * @return 文件大小
	 */
	public static long getPrefabFileSize(NativeActivity activity) {
		return helper.getExpansionSize(activity);
	}

	/**
	 * 解压SDK 中的文件
	 * @param activity 当前运行主窗口
	 * @param zipName 解压路径
	 * @param obbProgressLength 解压进度
	 * @return bool
	 */
	public static boolean freedPrefabFile(NativeActivity activity, String zipName, int []obbProgressLength){
		// obbProgressLength is the same array object helper receives, so the caller can read
		// progress from it.
		return helper.extractExpansionFiles(activity,zipName,obbProgressLength);
	}

	/**
	 * getPrefabVersion
	 * @param activity 当前运行主窗口
	 * @return 版本号
	 */
	public static int getPrefabVersion(NativeActivity activity) {
		return helper.getPrefabVersion(activity);
	}


}
