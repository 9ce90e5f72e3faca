/*
 * Holds shared constants for server requests: numeric action and query ids, the string keys for
 * request arguments and message fields, page and resource-type values, and a few path and
 * sender-id strings. As interface fields they are implicitly public, static and final. A class
 * that implements this interface can use these names, and those of PullConstant2, unqualified.
 */
package com.tormelin.common.data;

public interface PullConstant extends PullConstant2 {

	int ACTION_3525 = 3525;

	int ACTION_3730 = 3730;// 获取消息列表接口
	int ACTION_3731 = 3731; // 点赞接口


	/**
	 * Hex and decimal ids share one number space. 0x7d4 is 2004, the same value as
	 * ACT_PAGE_MAGAZINE, so only the name tells the two uses apart.
	 */
	int QT_UPDATE_MESSAGE_STATE = 0x7d4;// 消息状态修改
	int ACTION_40101 = 40101;// VIP中心接口
	int ACTION_40037 = 40037;//注册获取竞猜天数
	int QT_REMOVE_MY_MESSAGE = 0xBB9;//消息删除
	int ACTION_USER_SETTINGS = 1211;// 用户设置

	/*** 自动购买设置的ActionId **/
	int ACTION_SET_AUTO_PAY = 1212;

	/*** GBS消息推送SDK 回推协议 */
	int ACTION_PUSH_RECEIVED_REPORT = 410033;

	String MSG = "Msg";
	String CODE_MESSAGE = "Message";
	String CODE_MY_COMMENT = "MyComment";
	/**
	 * A positional format pattern: String.format(PATH_FORMAT_IMAGE, "a.jpg") yields
	 * "Images/a.jpg". PATH_IMAGE is the same prefix without the placeholder.
	 */
	String PATH_FORMAT_IMAGE = "Images/%1$s";// 云相册保存本地的路径
	String PATH_IMAGE = "Images/";
	int QT_GIFT_MONEY = 0x2715;// 離開内贈送幣

	int PAGE_SIZE = 20;
	/**
	 * 12 * 3600 * 1000 milliseconds is 43,200,000, that is 12 hours. The L suffix makes the
	 * product a long.
	 */
	long FROM_TIME_CLEAN_MESSAGE = 12 * 3600 * 1000L; // 消息列表过期时间
	/**
	 * Negative, so it cannot equal any of the positive ids in this interface.
	 */
	int TAG_ERROR = -1;
	int QT_PERSONAL = 0x3E9;// 个人信息
	int QT_BOOK_TOP = 0x3ED;
	int QT_SIGN_GIFT = 0xFA2;// 簽到禮物信息
	int QT_PAYMENT = 0x3EC;
	int QT_FAVORITE = 0x3EB;
	int QT_REMOVE_ALL_FAVORITE = 0xBB5;// 刪除全部書籤
	int QT_REMOVE_ALL_MESSAGE = 0xBBB;// 刪除全部消息
	int QT_REMOVE_FAVORITE = 0xBB4;// 刪除書籤
	int QT_REMOVE_MY_MESSAGE_LIST = 0xBBA;
	int QT_HISTORY_CHAPTER = 0x3EE;
	int QT_ACCOUNT = 0x3EA;
	int QT_MY_INTEGRAL = 0x3F3;// 我的積分
	int QT_MESSAGE_LIST = 0x3F5;// 消息列表
	int QT_SEND_MESSAGE = 0x7D3;// 發送消息
	int QT_MESSAGE_LIST_DETAIL = 0x3F6;// 消息列表也消息詳情
	int QT_LEYIN_ORDER = 0x3F4;
	int QT_PAYMENT_SEARCH = 0x402;// 消费查询
	int QT_SORT = 0x3F7;// 分类
	int QT_URGE_UPDATE_COUNT = 0x7D1;// 催更數加一
	int QT_URGE_LIST = 0x3F1;

	int QT_URGE_BACK = 0x3F2;// 同步
	int QT_MY_TIKE = 0x9C4F;// 我的月票
	int QT_MONTH_TICKET = 0x9C50;// 会员购买月票
	int QT_MONTH_REWARD = 0x9C51;// 会员购买月票奖励
	int ACT_PAGE_INDEX = 2001;// 首頁 主頁
	int ACT_PAGE_NOVEL = 2002;// 小説
	int ACT_PAGE_BOOK = 2003;
	int ACT_PAGE_MAGAZINE = 2004;
	int ACT_PAGE_CARTOON = 2005;
	int ACT_SUBJECT = 2006;

	int ACT_CONFIG_INFO = 10011;// 首頁配置信息
	int ACT_APP_LIST = 2011;// 其他应用推荐
	int ACT_TASK_REWARD = 5307;// 任务奖励
	int ACT_TASK_FLOAT = 5311;// 任务球悬浮球
	int ACT_COIN_BUNDLE_NEW = 37081;// 购币接口
	int ACT_READ_ONE_CHAPTER = 40002;// 按章阅读接口

	int ACT_SEARCH_LIST = 5001;
	int ACT_SEARCH_RELATE = 5002;
	int ACT_SEARCH_HOT = 5003;
	int ACT_SEARCH_FILTER = 5011;

	int ACT_ACTION = 7001;// 首頁action

	String ARG_ID = "id";
	String ARG_NICK_NAME = "nickname";
	String ARG_AMOUNT = "amount";
	String ARG_PAGE_INDEX = "pi";
	String ARG_PAGE_SIZE = "ps";

	String ARG_SCORE = "score";
	String ARG_URGE_TYPE = "urgeType";
	String ARG_CONTENT = "content";
	String ARG_RES_TYPE = "resType";
	/**
	 * The resource-type codes are not sequential (5, 8, 6, 11), so they cannot be derived from
	 * their order or from each other.
	 */
	int RESTYPE_NOVEL = 5;// 小說
	int RESTYPE_BOOK = 8;// 書
	int RESTYPE_MAGAZINE = 6;// 雜誌
	int RESTYPE_CARTOON = 11;// 卡通

	String SMS_ID_PANDA_SEND = "1000000";
	String SMS_ID_PANDA_SEND_MONTH = "1000001";

	String SMS_ID_PANDA_REC = "99999";
	String PREFIX_DRAW_SMS_AVATAR = "sms_avatar";

	String ARG_MSG_TYPE = "MsgType";
	String ARG_PUSH_ID = "PushId";
	String ARG_TYPE = "type";
	String ARG_COIN_TICKET = "TicketNum";
	String ARG_COIN = "RewardNum";
	String ARG_AUTO_ID = "autoid";

	String ARG_PWA_SID = "pwasid";
	String ARG_PWA_USER_ID = "pwauserid";

	String ARG_TITLE = "title";

	int BOOK_DETAIL = 8001;// 书籍简介页
	int BOOK_DETAIL_2 = 103;

	String ARG_SHOP_ITEM_ID = "shopItemId";
	String ARG_SEND_ID = "sendid";

	//支付
	int ACTION_PAY_CONFIRM = 200185;

	int ACTION_PULL_MSG = 3011;// 心跳包查询消息
	String ARG_BOOK_ID = "bookId";
	String ARG_CHAPTER_ID = "chapterId";
	String ARG_CUSTOM_DATA = "customData";
	String ARG_DATA_TYPE = "dataType";
	String ARG_ADMOB_CONFIG_ID = "AdmobConfigId";

	String ARG_PAGE_SOURCE = "pageSource";

	String ARG_UA = "ua";


	String ARG_AUTO_PAY_ENABLED = "autoPayEnabled";
	String ARG_IS_FIRST = "isFirst";
	String ARG_AUTHORIZATION_FLAG = "authorizationFlag";

	String ARG_ORDER_SERIAL_ID = "orderSerialId";
	String ARG_PAY_SOURCE = "paySource";
	String ARG_KOC_CODE = "kocCode";
	String ARG_PAY_PARAMS = "payParams";
	String ARG_TICKET_COUNT = "ticketCount";
	String ARG_ACTION_TYPE = "actType";
	String ARG_TASK_TYPE = "taskType";
	String ARG_LAUNCH_TYPE = "launchType";
	String ARG_TASK_ID = "taskId";

	int ACT_GOOGLE_ENGAGE = 330;
}
