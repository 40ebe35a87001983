/*
 * Holds the backend endpoints as String constants built by concatenation from HOST and API. Most
 * entries pick a module with app= and an action with act=, so the module value decides which
 * server area takes the call: product, member, member_ease, order or community. The article save
 * and edit entries and the web pages use other scripts under HOST, and Member_Official is a full
 * address of its own rather than one built from HOST.
 */
package com.qr.app.global;

/**
 * Addresses of the backend. JSON actions are api_pub.php?app=<module>&act=<action>; callers append
 * further query parameters with "&"; uploads go to member/member.php and community.php.
 */
public class ServerInfo {

	/**
	 * Ends with a slash; every relative path below is appended directly, so dropping it would join
	 * host and path with no separator.
	 */
	public static final String HOST = "http://api.app.example/";
	/**
	 * Ends with app=, so each constant adds the module then &act=; for example Q_trust_get becomes
	 * HOST + "api_pub.php?app=product&act=trust_get".
	 */
	public static final String API = HOST + "api_pub.php?app=";

	/**
	 * List queries in the product module; Q_credit_card_get and Q_credit_favourable_get are two
	 * different actions despite similar names.
	 */
	public static final String Q_po_products_get = API + "product&act=po_products_get";
	public static final String Q_credit_favourable_get = API + "product&act=credit_favourable_get";
	public static final String Q_credit_card_get = API + "product&act=credit_card_get";
	public static final String Q_insurance_get = API + "product&act=insurance_get";
	public static final String Q_public_get = API + "product&act=public_get";
	public static final String Q_trust_get = API + "product&act=trust_get";
	/**
	 * Property actions per product kind; PUBLIC_TURST targets trust_property and PUBLIC_INSURE
	 * targets insurance_property, so match calls by the act value.
	 */
	public static final String PO_PROPERTY = API + "product&act=po_products_property";
	public static final String BANK_PROPERTY = API + "product&act=bankfinance_property";
	public static final String PUBLIC_PROPERTY = API + "product&act=public_property";
	public static final String PUBLIC_TURST = API + "product&act=trust_property";
	public static final String PUBLIC_INSURE = API + "product&act=insurance_property";
	public static final String PUBLIC_FIRST = API + "product&act=credit_card_property";
	public static final String PUBLIC_FAVORABLE = API + "product&act=credit_favourable_property";
	/**
	 * Detail actions, one per product kind; PRODUCTINFO targets bankfinance_info.
	 */
	public static final String PRODUCTINFO = API + "product&act=bankfinance_info";
	public static final String TRUTSINFO = API + "product&act=trust_info";
	public static final String PO_PRODUCTINFO = API + "product&act=po_products_info";
	public static final String PUBLICINFO = API + "product&act=public_info";
	public static final String INSUREINFO = API + "product&act=insurance_info";
	public static final String FIRSTINFO = API + "product&act=credit_card_info";
	public static final String CREDITCARDINFO = API + "product&act=credit_favourable_info";
	public static final String RADAR = API + "product&act=radar";
	/**
	 * Collection actions in the member module: add, delete, fetch, and fetch ids.
	 */
	public static final String PRODUCT_COLLECT = API + "member&act=product_collect";
	public static final String REMOVE_COLLECT = API + "member&act=product_collect_del";
	public static final String GET_PRODUCT_COLLECT = API + "member&act=product_collect_get";
	public static final String ALL_PRODUCT_COLLECT = API + "member&act=product_collect_ids";
	/**
	 * member_ease module; CREATE_SQLITE and QRUEY_SQLITE below use it too, with group_create and
	 * group_query.
	 */
	public static final String BANK_PERSONS = API + "member_ease&act=bank_persons";
	public static final String INSURANCE_PERSONS = API + "member_ease&act=insurance_persons";
	/**
	 * Calendar add, get and delete, all in the member module.
	 */
	public static final String PRODUCT_CALENDAR = API + "member&act=calendar_add";
	public static final String CALENDAR_GET = API + "member&act=calendar_get";
	public static final String DELETE_CALENDAR = API + "member&act=calendar_del";
	/**
	 * Order module actions, from record lists through buying, redemption, cancelling and booking;
	 * match calls by the act value each constant carries.
	 */
	public static final String MY_DEAL = API + "order&act=my_deal";
	public static final String MY_QUANBI = API + "order&act=my_quanbi";
	public static final String BUY_PRODUCT = API + "order&act=buy_product";
	public static final String BUY_FOR_QUAN = API + "order&act=buy_for_quanbi";
	public static final String SUCCESS_XX = API + "order&act=order_info";
	public static final String BODY_SHY = API + "order&act=accumulated_earnings";
	public static final String BODY_YH = API + "order&act=bank_info";
	public static final String BODY_SHH = API + "order&act=redeem";
	public static final String BODY_CHD = API + "order&act=cancel_order";
	public static final String SEND_BACK_INFO = API + "order&act=redeem_apply";
	public static final String PRODUCT_YY = API + "order&act=product_booking";
	public static final String PRODUCT_QXYY = API + "order&act=product_booking_cancel";
	/**
	 * Community module JSON actions; saving and editing articles go to the community.php script
	 * below instead.
	 */
	public static final String COMMUNITY_LIST = API + "community&act=article_list";
	public static final String ARTICLE_LIST = API + "community&act=my_article_list";
	public static final String COMMUNITY_CATEGORY = API + "community&act=category_list";
	public static final String ARTICLE_REPLY_LIST = API + "community&act=reply_list";
	public static final String SAVE_ARTICLE_REPLY = API + "community&act=reply_save";
	public static final String DELETE_ARTICLE = API + "community&act=article_del";
	public static final String DELETE_REPLY = API + "community&act=reply_del";
	public static final String GET_CONTACT = API + "member&act=member_invite";
	public static final String GET_REALLY_NAME_URL = API + "member&act=authentication_url";
	public static final String CARURL = API + "member&act=car_url";
	public static final String ACTIVITIES = API + "member&act=activities";
	public static final String ACTIVITIES_SHARE = API + "member&act=activities_share";
	public static final String YJFK = API + "product&act=product_feedback";
	public static final String CREATE_SQLITE = API + "member_ease&act=group_create";
	public static final String QRUEY_SQLITE = API + "member_ease&act=group_query";
	/**
	 * Built from HOST, not API; the query already starts with ?act=, so further parameters begin
	 * with &.
	 */
	public static final String SAVE_ARTICLE = HOST + "community/community.php?act=article_save";
	public static final String EDIT_ARTICLE = HOST + "community/community.php?act=article_edit";
	/**
	 * Absolute address over HTTPS, independent of HOST: changing HOST leaves this entry unchanged.
	 */
	public static final String Member_Official = "https://api.app.example/member/member.php?act=member_official_save";
	/** Web pages; the risk assessment and asset allocation pages take &phone= and &udid=. */
	public static final String DENGER_ABOUT = HOST + "html/risk.php?act=index";
	/**
	 * Like DENGER_ABOUT it already carries ?act=index, so the phone and udid parameters begin with
	 * &.
	 */
	public static final String MONERY_SET = HOST + "html/allocation.php?act=index";
	/** Share pages: callers append e.g. "bankfinance/lc_<id>.html". */
	public static final String html_server_point = HOST + "html/";
}
