/*
 * Process-wide state kept in public static fields that any class can read or reassign: the current
 * city name and id, the screen size, boolean flags, selected beans and lists handed between
 * screens, and the emoji list for comments. Fields without initializers start as null, 0 or false
 * until some caller assigns them. initEmoji fills expressionList from drawable resources and has
 * to run before any code that expects the list to hold entries.
 */
package com.eldelia.jiujiuyishu.commonality;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.model.ChannelBean;
import com.eldelia.jiujiuyishu.model.CommentEmoji;
import com.eldelia.jiujiuyishu.model.ExhitionGalleyItemBean;
import com.eldelia.jiujiuyishu.model.ImageArticlesModle;
import com.eldelia.jiujiuyishu.model.ImageBean;
import com.eldelia.jiujiuyishu.model.LoadingadsBean;
import com.eldelia.jiujiuyishu.model.SceneListItemModel;
import com.eldelia.jiujiuyishu.model.TopicPhotosModle;
import com.eldelia.jiujiuyishu.model.workksitom;

import java.util.ArrayList;
import java.util.List;

public class StaicData {
	/**
	 * Default city name and id, initialized as a pair.
	 */
	public static String ciytNmae="北京市";
	public static String ciytId="2";
	/**
	 * Both dimensions stay 0 until a caller assigns them. TopicListAdapter sizes cover images as
	 * ScreenWidth by ScreenHeight/4, so 1080x1920 gives 1080x480, and unassigned values give a 0x0
	 * image.
	 */
	public static int ScreenWidth;
	public static int ScreenHeight;
	public static boolean addIcon = false;
	public static ChannelBean channelBean;
	public static boolean addTag = true;
	public static boolean adddelTag = true;
	public static LoadingadsBean loadingBean;
	public static ImageBean imageBean;
	/**
	 * Created once, when the class loads; initEmoji only clears and refills this same list object,
	 * so references held elsewhere see the refilled contents.
	 */
	public static List<CommentEmoji> expressionList = new ArrayList<CommentEmoji>();
	
	public static ExhitionGalleyItemBean itemBean;
	public static List<TopicPhotosModle> topphotos;
	public static int selectPosition;
	public static List<workksitom> works;
	
	public static String Exhitiontitle;
	public static String ExhitionID;
	
	public static List<SceneListItemModel> getImglist;
   
	public static List<ImageArticlesModle> articles;
	
	/**
	 * Twelve fixed strings in which the same four appear three times in the same order.
	 */
	public static String[] imageUrls={
			"http://img.educity.cn/img_19/2014052416/2796161239.jpg",
			"http://images.china.cn/attachement/jpg/site1000/20111002/002564bb1f430ff1f61722.jpg",
			"http://img.uuhy.com/uploads/2010/10/Android_by_CoolPsTuts.jpg",
			"http://img0.pcgames.com.cn/pcgames/1212/06/2704453_13.jpg",
			"http://img.educity.cn/img_19/2014052416/2796161239.jpg",
			"http://images.china.cn/attachement/jpg/site1000/20111002/002564bb1f430ff1f61722.jpg",
			"http://img.uuhy.com/uploads/2010/10/Android_by_CoolPsTuts.jpg",
			"http://img0.pcgames.com.cn/pcgames/1212/06/2704453_13.jpg",
			"http://img.educity.cn/img_19/2014052416/2796161239.jpg",
			"http://images.china.cn/attachement/jpg/site1000/20111002/002564bb1f430ff1f61722.jpg",
			"http://img.uuhy.com/uploads/2010/10/Android_by_CoolPsTuts.jpg",
			"http://img0.pcgames.com.cn/pcgames/1212/06/2704453_13.jpg"
	} ;
	/**
	 * A method may share a field's name: StaicData.ScreenWidth reads the field, while
	 * StaicData.ScreenWidth() returns 0 without reading it.
	 */
	public static int ScreenWidth() {
		return 0;
	}
	/**
	 * Fills expressionList with the 36 emoji, anew on each launch.
	 * The drawable numbers skip 09, 19 and 29, so a list index is not the same as the code in the
	 * emoji text; for example index 9 holds "[emoji]10[eemoji]".
	 */
	public static void initEmoji(){
		CommentEmoji emoji0=new CommentEmoji(R.drawable.e00, "[emoji]00[eemoji]");
		CommentEmoji emoji1=new CommentEmoji(R.drawable.e01, "[emoji]01[eemoji]");
		CommentEmoji emoji2=new CommentEmoji(R.drawable.e02, "[emoji]02[eemoji]");
		CommentEmoji emoji3=new CommentEmoji(R.drawable.e03, "[emoji]03[eemoji]");
		CommentEmoji emoji4=new CommentEmoji(R.drawable.e04, "[emoji]04[eemoji]");
		CommentEmoji emoji5=new CommentEmoji(R.drawable.e05, "[emoji]05[eemoji]");
		CommentEmoji emoji6=new CommentEmoji(R.drawable.e06, "[emoji]06[eemoji]");
		CommentEmoji emoji7=new CommentEmoji(R.drawable.e07, "[emoji]07[eemoji]");
		CommentEmoji emoji8=new CommentEmoji(R.drawable.e08, "[emoji]08[eemoji]");
		// Each entry pairs drawable eNN with the text code NN. Because one number is skipped per
		// ten, the code equals the index plus index/9, so index 27 holds code 30 and index 35
		// holds code 38.
		CommentEmoji emoji9=new CommentEmoji(R.drawable.e10, "[emoji]10[eemoji]");
		CommentEmoji emoji10=new CommentEmoji(R.drawable.e11, "[emoji]11[eemoji]");
		CommentEmoji emoji11=new CommentEmoji(R.drawable.e12, "[emoji]12[eemoji]");
		CommentEmoji emoji12=new CommentEmoji(R.drawable.e13, "[emoji]13[eemoji]");
		CommentEmoji emoji13=new CommentEmoji(R.drawable.e14, "[emoji]14[eemoji]");
		CommentEmoji emoji14=new CommentEmoji(R.drawable.e15, "[emoji]15[eemoji]");
		CommentEmoji emoji15=new CommentEmoji(R.drawable.e16, "[emoji]16[eemoji]");
		CommentEmoji emoji16=new CommentEmoji(R.drawable.e17, "[emoji]17[eemoji]");
		CommentEmoji emoji17=new CommentEmoji(R.drawable.e18, "[emoji]18[eemoji]");
		CommentEmoji emoji18=new CommentEmoji(R.drawable.e20, "[emoji]20[eemoji]");
		CommentEmoji emoji19=new CommentEmoji(R.drawable.e21, "[emoji]21[eemoji]");
		CommentEmoji emoji20=new CommentEmoji(R.drawable.e22, "[emoji]22[eemoji]");
		CommentEmoji emoji21=new CommentEmoji(R.drawable.e23, "[emoji]23[eemoji]");
		CommentEmoji emoji22=new CommentEmoji(R.drawable.e24, "[emoji]24[eemoji]");
		CommentEmoji emoji23=new CommentEmoji(R.drawable.e25, "[emoji]25[eemoji]");
		CommentEmoji emoji24=new CommentEmoji(R.drawable.e26, "[emoji]26[eemoji]");
		CommentEmoji emoji25=new CommentEmoji(R.drawable.e27, "[emoji]27[eemoji]");
		CommentEmoji emoji26=new CommentEmoji(R.drawable.e28, "[emoji]28[eemoji]");
		CommentEmoji emoji27=new CommentEmoji(R.drawable.e30, "[emoji]30[eemoji]");
		CommentEmoji emoji28=new CommentEmoji(R.drawable.e31, "[emoji]31[eemoji]");
		CommentEmoji emoji29=new CommentEmoji(R.drawable.e32, "[emoji]32[eemoji]");
		CommentEmoji emoji30=new CommentEmoji(R.drawable.e33, "[emoji]33[eemoji]");
		CommentEmoji emoji31=new CommentEmoji(R.drawable.e34, "[emoji]34[eemoji]");
		CommentEmoji emoji32=new CommentEmoji(R.drawable.e35, "[emoji]35[eemoji]");
		CommentEmoji emoji33=new CommentEmoji(R.drawable.e36, "[emoji]36[eemoji]");
		CommentEmoji emoji34=new CommentEmoji(R.drawable.e37, "[emoji]37[eemoji]");
		CommentEmoji emoji35=new CommentEmoji(R.drawable.e38, "[emoji]38[eemoji]");
		

		
		// Clearing first means repeated calls leave exactly 36 entries rather than adding a second
		// set.
		expressionList.clear();
		expressionList.add(emoji0);
		expressionList.add(emoji1);
		expressionList.add(emoji2);
		expressionList.add(emoji3);
		expressionList.add(emoji4);
		expressionList.add(emoji5);
		expressionList.add(emoji6);
		expressionList.add(emoji7);
		expressionList.add(emoji8);
		expressionList.add(emoji9);
		expressionList.add(emoji10);
		expressionList.add(emoji11);
		expressionList.add(emoji12);
		expressionList.add(emoji13);
		expressionList.add(emoji14);
		expressionList.add(emoji15);
		expressionList.add(emoji16);
		expressionList.add(emoji17);
		expressionList.add(emoji18);
		expressionList.add(emoji19);
		expressionList.add(emoji20);
		expressionList.add(emoji21);
		expressionList.add(emoji22);
		expressionList.add(emoji23);
		expressionList.add(emoji24);
		expressionList.add(emoji25);
		expressionList.add(emoji26);
		expressionList.add(emoji27);
		expressionList.add(emoji28);
		expressionList.add(emoji29);
		expressionList.add(emoji30);
		expressionList.add(emoji31);
		expressionList.add(emoji32);
		expressionList.add(emoji33);
		expressionList.add(emoji34);
		// The list order is the index order used when an emoji is looked up by position, so an
		// entry inserted mid-list shifts every index after it.
		expressionList.add(emoji35);

	}

	

}
