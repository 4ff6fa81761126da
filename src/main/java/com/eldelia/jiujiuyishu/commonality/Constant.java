/*
 * Holds shared string keys for bundles, intent extras and shared preferences, plus integer request
 * codes and tags. All of them are constants, since interface fields are implicitly public static
 * final. Several string keys share a value; for example BUNDLE_ID, Inetent_ID and USER_ID are all
 * "id", so putting two of them into one bundle stores both under the same key, and the later put
 * wins.
 */
package com.eldelia.jiujiuyishu.commonality;

import android.os.Environment;

public interface Constant {
	public static final String BUNDLE_USERNAME = "username";
	public static final String BUNDLE_USERENAIL = "email";
	public static final String BUNDLE_PASSWORD = "userpwd";
	public static final String BUNDLE_PHOTO_URI = "photouri";
	public static final String BUNDLE_PHOTO_PATH = "photopath";
	public static final String BUNDLE_PASSWORD_OLD = "password";
	public static final String BUNDLE_USERTYPE = "usertype";
	public static final String BUNDLE_USERID = "userid";
	public static final String BUNDLE_NICKNAME = "nickname";
	public static final String BUNDLE_OPENID = "openid";
	public static final String BUNDLE_TAG = "tag";
	public static final String BUNDLE_ISREGISTER = "isRegister";
	
	
	/**
	 * BUNDLE_ID, BUNDLE_TYPE and BUNDLE_TITLE are the keys TopicListAdapter uses when it starts
	 * TOPContentActivity, so the receiving side must read these same keys.
	 */
	public static final String BUNDLE_ID = "id";
	public static final String BUNDLE_PRAISED = "praised";
	public static final String BUNDLE_TITLE = "title";
	public static final String BUNDLE_TYPE = "type";
	public static final String BUNDLE_THUNMB="thumb";
	public static final String BUNDLE_THUNMB_W="thumb_w";
	public static final String BUNDLE_THUNMB_H="thumb_h";
	public static final String BUNDLE_GALLERY="imagelist";
	
	public static final String BUNDLE_COMMENT_FLOOR="floorid";
	public static final String BUNDLE_COMMENT_TOPID="topid";
	public static final String BUNDLE_COMMENT_content="content";
	public static final String BUNDLE_COMMENT_NEWFLOOR="newfloor";
	
	/**
	 * Several Inetent_* keys repeat BUNDLE_* values: Inetent_TYPE and BUNDLE_TYPE are both "type",
	 * and Inetent_FLOORID and BUNDLE_COMMENT_FLOOR are both "floorid". Changing one value without
	 * the other splits keys that now match.
	 */
	public static final String Inetent_ID="id";
	public static final String Inetent_ORDEE="order";
	public static final String Inetent_TYPE="type";
	public static final String Inetent_UID="uid";
	public static final String Inetent_NICKNAME="nickname";
	public static final String Inetent_FLOORID="floorid";
	public static final String Inetent_TOPID="topid";
	public static final String Inetent_NEWFLOOR="newfloor";
	public static final String Inetent_CONTENTE="content";
	public static final String Inetent_PAGE="page";
	public static final String Inetent_ARTICLE="action";
	public static final String Inetent_LON="lon";
	public static final String Inetent_LAT="lat";
	public static final String Inetent_NAME="name";
	public static final String Inetent_RANGE="range";
	public static final String Inetent_LIST="list";
	public static final String Inetent_EID="eid";
	public static final String Inetent_ITEM_Action="info";
	public static final String Inetent_ITEM_ARTICL="article";
	public static final String Inetent_ITEM_TOPIC="topic";
	public static final String Inetent_ITEM_NEWS="news";
	public static final String Inetent_ITEM_IMAGE="image";
	public static final String Inetent_ITEM_TOPICIMAGE="topicimg";
	public static final String Inetent_ITEM_EXHIBIT="exhibit";
	public static final String Inetent_ITEM_EXHIBIT_SCENE="exhibit_scene";
	public static final String Inetent_ITEM_EXHIBIT_WORKS="exhibit_works";
	public static final String Inetent_ITEM_COMMENT="comment";
	public static final String Inetent_ITEM_COLLECT="collect";
	public static final String Inetent_ITEM_PRAISEL="praised";
	public static final String Inetent_ITEM_LIST="mylist";
	public static final String Inetent_ITEM_ADD="add";
	public static final String Inetent_ITEM_DEL="del";
	public static final String Inetent_NEWSTYPE="news_type";
	public static final String Inetent_ITEM_KEYWORDS="keywords";


	
	public static final String SEARCH_TAG="serachtag";
	
	
	/**
	 * 
	 * 请求状态码
	 */
	public static final int RESILT_REGISTER = 1;
	/**
	 * The RESILT_* and REQUEST_CODE_* values 1 to 4 are distinct among themselves, but
	 * REQUEST_CODE_TO_SELECT_PHOTO equals SEARCH_KUAISOS_TAG, so an int alone does not show which
	 * set it came from.
	 */
	public static final int RESILT_SELECTPHOTO_CMAERA = 2;
	public static final int RESILT_SELECTPHOTO_LIBRARY = 3;
	public static final int REQUEST_CODE_TO_SELECT_PHOTO = 4;
	
	/**
	 * REQUEST_GET and REQUEST_POST reuse 0 and 1, the same numbers as TAG_CONTENT and TAG_COMMENT.
	 */
	public static final int  REQUEST_GET=0;
	public static final int REQUEST_POST=1;


	

	public static final String COOKIE_NAME_FIRST = "isfirst";
	public static final String COOKIE_ISOUT = "isout";

	public static final String USER_ID = "id";
	public static final String USER_NAME = "name";
	public static final String USER_EMAIL = "email";
	public static final String USER_SIGNATURE = "signature";
	public static final String USER_AVATAR = "photo";
	
	public static final String TEXTSIZE="textsize";
	/**
	 * NIGHTORDAY is the key TopicListAdapter reads from the SHAREDPREFERENCES_NAME preferences;
	 * only the stored value "off" gives black row text there.
	 */
	public static final String NIGHTORDAY="nightorday";
	public static final String  FLOWOFF="flow";

	
	//TAG
	public final static int TAG_CONTENT=0;

	/**
	 * The tab label values 0 to 2 overlap TAG_CONTENT, TAG_COMMENT and TAG_PRAISEL numerically.
	 */
	public final static int TAB_TITLE_LABEL_NEWS =0;
	
	public final static int TAB_TITLE_LABEL_Exhibition =1;
	public final static int TAB_TITLE_LABEL_IAMGEVIEW =2;
	
	/**
	 * TAG_*, SEARCH_* and GET_CONTENT together use each value from 0 to 21 exactly once: 0 to 3
	 * and 11 to 16 are TAG_*, 4 to 10 are SEARCH_*, 17 is SEARCH_EXHIBITION_ACTIVITY_TAG, 18 is
	 * GET_CONTENT and 19 to 21 are TAG_*. A new code in this set needs a value from 22 upward to
	 * stay distinct.
	 */
	public final static int TAG_COMMENT=1;
	public final static int TAG_PRAISEL=2;
	public final static int TAG_COLLECT=3;
	public final static int TAG_CHANNEL=11;
	public final static int TAG_AD=12;
	public final static int TAG_CITY=13;
	
	public final static int TAG_EXHIBIT=14;
	public final static int TAG_PRAISEL_DEL=15;
	
	/**
	 * Computed once, when the interface is initialized, from the external storage root plus a
	 * fixed subfolder. It ends with a slash, so file names can be appended directly.
	 */
	public final static String STORAGE_DIRECTORY = Environment.getExternalStorageDirectory() + "/99艺术/";
	public final static String IMAGETYPE_PNG = "png";
	public final static String SHAREDPREFERENCES_NAME = "jiujiuyishu";

	public static final int DIALOG_PRECESSING_DURATION = 5000;
	public static final int GET_CONTENT =18;
	
	public final static int TAG_EHIBITITO_JOIN=16;
	public final static int SEARCH_EXHIBITION_ACTIVITY_TAG=17;
	public final static int TAG_COMMENT_DEL=19;
	public final static int TAG_PRAISEL_CONTEXT=20;
	public final static int TAG_COMMENT_DELMYCSENELISTITEM=21;
	
	/**
	 * The values do not follow declaration order; SEARCH_TOPIC_TAG is 6 and SEARCH_IMAGE_TAG is 7.
	 */
	public final static int SEARCH_KUAISOS_TAG=4;
	public final static int SEARCH_NEWS_TAG=5;
	public final static int SEARCH_IMAGE_TAG=7;
	public final static int SEARCH_TOPIC_TAG=6;
	public final static int SEARCH_NEWS_ACTIVITY_TAG=8;
	public final static int SEARCH_TOPIC_ACTIVITY_TAG=9;
	public final static int SEARCH_IMAGE_ACTIVITY_TAG=10;

}
