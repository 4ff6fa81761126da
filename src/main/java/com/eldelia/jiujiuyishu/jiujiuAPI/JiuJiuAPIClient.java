/*
 * Assembles the server URLs the app requests: fixed endpoint strings, plus static helpers that
 * turn a LinkedHashMap of parameters into a query and append it to one endpoint. Each map-taking
 * helper walks the keys in insertion order, adds "&key=value" per pair, drops the leading "&" and
 * concatenates the rest onto its endpoint, most of them logging the result under tag "xxm". No
 * state is shared beyond the constants, and nothing here sends a request; callers use the returned
 * string.
 */
package com.eldelia.jiujiuyishu.jiujiuAPI;

import android.net.Uri;

import com.eldelia.jiujiuyishu.util.DebugLogUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Holds only static members, so it is used without creating an instance.
 */
public class JiuJiuAPIClient {
	// 基本路径
	public static final String BASE_URL = "http://www.artportal.example/www/interface/main.php?";
	// 频道
	public static final String CHANNELS_URL = BASE_URL + "name=subchannels&action=list&version=2";
	// 广告
	public static final String AD_URL = BASE_URL + "name=advert&action=list";
	// 获取对应列表
	public static final String NEWS_URL = "name=news&action=list&id=1&page=0&stamp=null";
	// 注册页面
	public static final String REGISTER_URL = "http://club.artportal.example/member_new.php?";
	// 反馈页面
	public static final String FEEDBACKURL = BASE_URL + "name=feedback&action=add";
	//评论
	public static final String COMMENT_DEL_IEM = "http://news.artportal.example/index.php?m=interface&c=main&a=delcomment&";

	
	
	/**
	 * Unlike the endpoints that helpers extend, this one ends in a finished mod pair with no
	 * trailing "&" or "?", so a query built the same way would need an "&" put in front of it.
	 */
	public static final String AMEND_URL = "http://club.artportal.example/member_new.php?mod=edituser_app";
	// 第三方登陆
	public static final String DSF_LOGING_URL="http://club.artportal.example/member_new.php?mod=login_app_third2";
	//第三方新用户绑定
	public static final String DSF_BINDINGNEW_URL="http://club.artportal.example/member_new.php?mod=register_app_third&";
	//第三方老用户绑定
	public static final String DSF_BINDINGOLD_URL="http://club.artportal.example/member_new.php?mod=login_app_third3&";
	
	/**
	 * ==================我的现场=======================
	 * 我的现场图片列表
	 */
	public static final String MY_SCENE="http://news.artportal.example/index.php?m=interface&c=main&a=myscenelist&";
	/**
	 * 我的现场图片item
	 */
	public static final String MY_SCENE_ITEM="http://news.artportal.example/index.php?m=interface&c=main&a=sceneimginfo&";
	
	/**
	 * 删除 我的现场图片 某一item
	 */
	public static final String DEL_MYSCENELISTITEM="http://news.artportal.example/index.php?m=interface&c=main&a=userdelsceneimg&";
	/**
	 * 我的日程
	 */
	public static final String MY_RICHEN="http://news.artportal.example/index.php?m=interface&c=main&a=myrichen&";
	
	/**
	 *  =================影展=============================
	 *  影展列表
	 */
	public static final String EXHIBITION="http://news.artportal.example/index.php?m=interface&c=main&a=exhibit&";
	/**
	 * 影展详情
	 */
	public static final String EXHIBITION_CONTENT="http://news.artportal.example/index.php?m=interface&c=main&a=exhibitinfo&";
	/**
	 * 影展帖子报名 
	 */
	public static final String EXHIBITION_JOIN="http://news.artportal.example/index.php?m=interface&c=main&a=joinexhibit&";
	/**
	 * 影展 逛现场 图片列表
	 */
	public static final String EXHIBITION_IMAGELIST="http://news.artportal.example/index.php?m=interface&c=main&a=sceneimglist&";
	/**
	 * 影展 逛现场 图片item
	 */
	public static final String EXHIBITION_IMAGE_ITEM="http://news.artportal.example/index.php?m=interface&c=main&a=sceneimginfo&";
	
	/**
	 * 城市列表
	 */
	public static final String  CTIT_LIST="http://news.artportal.example/index.php?m=interface&c=main&a=arealist";
	
	/**
	 * 逛附近影展 影展数据
	 */
	public static final String  EXHIBITION_IMAGE_NEARBY="http://news.artportal.example/index.php?m=interface&c=main&a=nearexhibit&";
	/**
	 * 逛全城影展 影展数据
	 */
	public static final String  EXHIBITION_IMAGE_NEARBY_ALLCITY="http://news.artportal.example/index.php?m=interface&c=main&a=cityexhibit&";
	
	/**
	 * 影展上传图片  scene_id  用户id  
	 */
	public static final String  EXHIBITION_UPDATA="http://www.artportal.example/www/interface/main.php?name=sceneimg&action=add&";
	
	/**
	 * 影展得item
	 */
	public static final String  EXHIBITION_WORKS_ITEM="http://news.artportal.example/index.php?m=interface&c=main&a=exhibitwork&source=app_android&";
	
	/**
	 *评论删除
	 * @param intentmap
	 * @return
	 */
	public static String getDelComeentItem(LinkedHashMap<String, String> intentmap) {
		// Each pair adds "&key=value", so a non-empty map always leaves one surplus "&" at the
		// front.
		String intent = "";
		// A null map fails here with a NullPointerException.
		Set<String> c = intentmap.keySet();
		// LinkedHashMap iterates in insertion order, so parameters appear in the URL in the order
		// the caller put them.
		for (Iterator it = c.iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = intentmap.get(key);
			// Values are written unencoded, and a null value becomes the text "null": {id=null}
			// gives "&id=null".
			intent += "&" + key + "=" + value;
		}
		// substring(1, length) strips the leading "&". Example: {id=12, userid=3} gives
		// "&id=12&userid=3", then "id=12&userid=3", placed after COMMENT_DEL_IEM's trailing "&".
		// An empty map leaves intent as "", and substring(1, 0) throws
		// StringIndexOutOfBoundsException, so every helper built this way needs at least one
		// entry.
		String url = COMMENT_DEL_IEM + intent.substring(1, intent.length());
		// The full URL, parameter values included, goes to the debug log before it is returned.
		DebugLogUtil.d("xxm", "提交删除" + url);
		return url;
	}
	
	/**
	 * CHANNELS_URL already holds its name, action and version pairs, so nothing is appended; the
	 * constant is logged and returned.
	 */
	public static String getChannels() {
		DebugLogUtil.d("xxm", " 获取频道" +CHANNELS_URL);
		return CHANNELS_URL;
	}
	
	/**
	 * Same as getChannels for AD_URL, whose name and action pairs are built in.
	 */
	public static String getAD() {
		DebugLogUtil.d("xxm", " 获取广告" +AD_URL);
		return AD_URL;
	}
	
	/**
	 * BASE_URL ends in "?" and names no endpoint, unlike CHANNELS_URL and AD_URL, so the map alone
	 * supplies the name and action pairs in the result.
	 */
	public static String getNews(LinkedHashMap<String, String> intentmap) {
		String intent = "";
		Set<String> c = intentmap.keySet();
		for (Iterator it = c.iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = intentmap.get(key);
			intent += "&" + key + "=" + value;
		}
		// Example: {name=news, action=list, id=1} yields BASE_URL followed by
		// "name=news&action=list&id=1", the same leading pairs NEWS_URL holds.
		String url = BASE_URL +intent.substring(1, intent.length());
		DebugLogUtil.d("xxm", " 获取 x" + url);
		return url;
	}
	
	/**
	 * For the same map this returns exactly what getNews returns; only the log text differs.
	 */
	public static String getContent (LinkedHashMap<String, String> intentmap) {
		String intent = "";
		Set<String> c = intentmap.keySet();
		for (Iterator it = c.iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = intentmap.get(key);
			intent += "&" + key + "=" + value;
		}
		String url = BASE_URL + intent.substring(1, intent.length());
		DebugLogUtil.d("xxm", "提交" + url);
		return url;
	}
	
	/**
	 * REGISTER_URL ends in "?", so the first pair follows it directly: {mod=x} gives
	 * "...member_new.php?mod=x".
	 */
	public static String submit(LinkedHashMap<String, String> intentmap) {
		String intent = "";
		Set<String> c = intentmap.keySet();
		for (Iterator it = c.iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = intentmap.get(key);
			intent += "&" + key + "=" + value;
		}
		String url = REGISTER_URL + intent.substring(1, intent.length());
		DebugLogUtil.d("xxm", "提交" + url);
		return url;
	}
	
	/**
	 * The map is never read, so it may be empty or even null; the bare REGISTER_URL comes back
	 * unchanged.
	 */
	public static String postUser(LinkedHashMap<String, String> intentmap) {
		return REGISTER_URL;
	}
	
	/**
	 * Builds the same BASE_URL query as getNews, but writes nothing to the log.
	 */
	public static String inputComment(LinkedHashMap<String, String> intentmap) {
		String intent = "";
		Set<String> c = intentmap.keySet();
		for (Iterator it = c.iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = intentmap.get(key);
			intent += "&" + key + "=" + value;
		}
		return BASE_URL + intent.substring(1, intent.length());
	}
	
	/**
	 * 捆绑
	 * @param intentmap
	 * @return
	 */
	public static String Binding(LinkedHashMap<String, String> intentmap) {
		// DSF_BINDINGNEW_URL already ends in a mod pair followed by "&", so the built pairs
		// continue that query.
		String intent = "";
		Set<String> c = intentmap.keySet();
		for (Iterator it = c.iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = intentmap.get(key);
			intent += "&" + key + "=" + value;
		}
		String url =DSF_BINDINGNEW_URL + intent.substring(1, intent.length());
		DebugLogUtil.d("xxm", "Binding提交" + url);
		return url;
	}
	/**
	 * 老用户捆绑
	 * @param intentmap
	 * @return
	 */
	public static String OLDBinding(LinkedHashMap<String, String> intentmap) {
		// Same construction as Binding on DSF_BINDINGOLD_URL; both log the same "Binding提交" text,
		// so the log line alone does not show which one ran.
		String intent = "";
		Set<String> c = intentmap.keySet();
		for (Iterator it = c.iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = intentmap.get(key);
			intent += "&" + key + "=" + value;
		}
		String url =DSF_BINDINGOLD_URL + intent.substring(1, intent.length());
		DebugLogUtil.d("xxm", "Binding提交" + url);
		return url;
	}
	
	
	/**
	 * 城市列表
	 * @return
	 */
	public static String getCity() {
		// No parameters are added and nothing is logged; CTIT_LIST is complete as it stands.
		return CTIT_LIST;
	}
	
	/**
	 * 影展列表 根据城市
	 * @return
	 */
	public static String getExhibition(LinkedHashMap<String, String> intentmap) {
		// Appends the map's pairs after EXHIBITION's trailing "&"; the same empty-map precondition
		// holds as in getDelComeentItem.
		String intent = "";
		Set<String> c = intentmap.keySet();
		for (Iterator it = c.iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = intentmap.get(key);
			intent += "&" + key + "=" + value;
		}
		String url = EXHIBITION + intent.substring(1, intent.length());
		DebugLogUtil.d("xxm", "获取展览提交" + url);
		return url;
	}
	
	/**
	 * 影展详情
	 * @param intentmap
	 * @return
	 */
	public static String getExhibitionContent(LinkedHashMap<String, String> intentmap) {
		// Same construction onto EXHIBITION_CONTENT.
		String intent = "";
		Set<String> c = intentmap.keySet();
		for (Iterator it = c.iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = intentmap.get(key);
			intent += "&" + key + "=" + value;
		}
		String url = EXHIBITION_CONTENT + intent.substring(1, intent.length());
		DebugLogUtil.d("xxm", "提交" + url);
		return url;
	}
	
	/**
	 * 影展详情报名
	 * @param intentmap
	 * @return
	 */
	public static String getJoinexhibit(LinkedHashMap<String, String> intentmap) {
		// Same construction onto EXHIBITION_JOIN.
		String intent = "";
		Set<String> c = intentmap.keySet();
		for (Iterator it = c.iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = intentmap.get(key);
			intent += "&" + key + "=" + value;
		}
		String url = EXHIBITION_JOIN + intent.substring(1, intent.length());
		DebugLogUtil.d("xxm", "提交" + url);
		return url;
	}
	
	
	/**
	 * 我的日程
	 * @param intentmap
	 * @return
	 */
	public static String getMyRichen(LinkedHashMap<String, String> intentmap) {
		// Same construction onto MY_RICHEN.
		String intent = "";
		Set<String> c = intentmap.keySet();
		for (Iterator it = c.iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = intentmap.get(key);
			intent += "&" + key + "=" + value;
		}
		String url = MY_RICHEN + intent.substring(1, intent.length());
		DebugLogUtil.d("xxm", "提交" + url);
		return url;
	}
	/**
	 * 逛现场列表图片
	 * @param intentmap
	 * @return
	 */
	public static String getExhibitionImageList(LinkedHashMap<String, String> intentmap) {
		// Same construction onto EXHIBITION_IMAGELIST; it shares its log text with
		// getExhibitionImageItem.
		String intent = "";
		Set<String> c = intentmap.keySet();
		for (Iterator it = c.iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = intentmap.get(key);
			intent += "&" + key + "=" + value;
		}
		String url = EXHIBITION_IMAGELIST + intent.substring(1, intent.length());
		DebugLogUtil.d("xxm", "获取现场 提交" + url);
		return url;
	}
	
	/**
	 * 影展现场 图片item
	 * @param intentmap
	 * @return
	 */
	public static String getExhibitionImageItem(LinkedHashMap<String, String> intentmap) {
		// EXHIBITION_IMAGE_ITEM and MY_SCENE_ITEM hold the same string, so this and getMySenceItem
		// return identical URLs for the same map.
		String intent = "";
		Set<String> c = intentmap.keySet();
		for (Iterator it = c.iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = intentmap.get(key);
			intent += "&" + key + "=" + value;
		}
		String url = EXHIBITION_IMAGE_ITEM + intent.substring(1, intent.length());
		DebugLogUtil.d("xxm", "获取现场 提交" + url);
		return url;
	}
	
	/**
	 * 逛现场 影展数据  tag为0取附近, 否则取全城
	 * @return
	 */
	public static String getNearbyContent(LinkedHashMap<String, String> intentmap,
			int tag) {
		// The only helper here that percent-encodes values; keys still go in raw.
		String intent = "";
		Set<String> c = intentmap.keySet();
		for (Iterator it = c.iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = intentmap.get(key);
			// Uri.encode turns {lat=31.2, city=a b} into "&lat=31.2&city=a%20b" before the leading
			// "&" is stripped.
			intent += "&" + key + "=" + Uri.encode(value);
		}
		String url = "";
		// tag 0 selects the nearby endpoint; any other value, negative ones included, selects the
		// whole-city endpoint, and both receive the same encoded query.
		if(tag == 0){
			url = EXHIBITION_IMAGE_NEARBY + intent.substring(1, intent.length());
			DebugLogUtil.d("xxm", "获取附近" + url);
		}else{
			url = EXHIBITION_IMAGE_NEARBY_ALLCITY + intent.substring(1, intent.length());
			DebugLogUtil.d("xxm", "获取全城" + url);
		}
		return url;
	}
	
	/**
	 * 我的现场 item列表
	 * @param intentmap
	 * @return
	 */
	public static String getMySence(LinkedHashMap<String, String> intentmap) {
		// Same construction onto MY_SCENE.
		String intent = "";
		Set<String> c = intentmap.keySet();
		for (Iterator it = c.iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = intentmap.get(key);
			intent += "&" + key + "=" + value;
		}
		String url = MY_SCENE + intent.substring(1, intent.length());
		DebugLogUtil.d("xxm", "获取我的现场" + url);
		return url;
	}
	
	/**
	 * 我的现场item
	 * @param intentmap
	 * @return
	 */
	public static String getMySenceItem(LinkedHashMap<String, String> intentmap) {
		// The endpoint string equals EXHIBITION_IMAGE_ITEM, so the URL matches
		// getExhibitionImageItem's.
		String intent = "";
		Set<String> c = intentmap.keySet();
		for (Iterator it = c.iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = intentmap.get(key);
			intent += "&" + key + "=" + value;
		}
		String url = MY_SCENE_ITEM + intent.substring(1, intent.length());
		DebugLogUtil.d("xxm", "提交" + url);
		return url;
	} 
	/**
	 * Builds onto BASE_URL like getNews, so name and action come from the map; only the log text
	 * differs.
	 */
	public static String Praised(LinkedHashMap<String, String> intentmap) {
		String intent = "";
		Set<String> c = intentmap.keySet();
		for (Iterator it = c.iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = intentmap.get(key);
			intent += "&" + key + "=" + value;
		}
		String url = BASE_URL + intent.substring(1, intent.length());
		DebugLogUtil.d("xxm", "赞" + url);
		return url;
	}
	/**
	 * 删除 我的现场图片列表
	 * @param intentmap
	 * @return
	 */
	public static String getDelMyScreneListItem(LinkedHashMap<String, String> intentmap) {
		// Same construction onto DEL_MYSCENELISTITEM.
		String intent = "";
		Set<String> c = intentmap.keySet();
		for (Iterator it = c.iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = intentmap.get(key);
			intent += "&" + key + "=" + value;
		}
		String url = DEL_MYSCENELISTITEM + intent.substring(1, intent.length());
		DebugLogUtil.d("xxm", "我的现场图片删除" + url);
		return url;
	} 
	
	/**
	 * 影展作品item
	 * @param intentmap
	 * @return
	 */
	public static String getExhitionWorksItem(LinkedHashMap<String, String> intentmap) {
		// EXHIBITION_WORKS_ITEM already ends in "source=app_android&", so map pairs follow it; a
		// "source" key in the map adds a second source pair instead of replacing it.
		String intent = "";
		Set<String> c = intentmap.keySet();
		for (Iterator it = c.iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = intentmap.get(key);
			intent += "&" + key + "=" + value;
		}
		String url = EXHIBITION_WORKS_ITEM + intent.substring(1, intent.length());
		DebugLogUtil.d("xxm", "000000000000000000 提交" + url);
		return url;
	} 
}
