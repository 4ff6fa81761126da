/*
 * Article header view that shows title, publish time, author and body, sized by the stored
 * textsize preference (default 17) and coloured by the nightoff string the caller passes. The
 * constructor binds and styles the widgets. initUIData fills the three header fields, and
 * initContent fills, reveals and sizes the body.
 */
package com.eldelia.jiujiuyishu.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;

public class ContentListViewHandView extends LinearLayout{
    public TextView contentTitleShow;
    private TextView contentPubtimeShow;
    private TextView contentAuthorShow;
    private TextView contentShow;

    private int textSize;

    private String nightoff;

    public ContentListViewHandView(Context context,String nightoff) {
        super(context);
        this.nightoff=nightoff;
        LayoutInflater.from(context).inflate(R.layout.view_contentlistview_handview_layout, this);
        textSize=SharedPreferencesUtil.getInt(context, "jiujiuyishu", "textsize", 17);
        contentTitleShow= (TextView) findViewById(R.id.contentlist_handview_title_show);
        contentPubtimeShow= (TextView) findViewById(R.id.contentlist_handview_pubtime_show);
        contentAuthorShow= (TextView) findViewById(R.id.contentlist_handview_author_show);
        contentShow= (TextView) findViewById(R.id.contentlist_handview_content_show);

        contentTitleShow.setTextSize(textSize);
        contentPubtimeShow.setTextSize(textSize);
        contentAuthorShow.setTextSize(textSize);
        // Only "off" gives black text; any other value, including an empty one, gives white.
        if(nightoff.equals("off")){
            contentTitleShow.setTextColor(Color.rgb(0,0,0));
            contentPubtimeShow.setTextColor(Color.rgb(0,0,0));
            contentAuthorShow.setTextColor(Color.rgb(0,0,0));
            contentShow.setTextColor(Color.rgb(0,0,0));
        }else{
            contentTitleShow.setTextColor(Color.rgb(255,255,255));
            contentPubtimeShow.setTextColor(Color.rgb(255,255,255));
            contentAuthorShow.setTextColor(Color.rgb(255,255,255));
            contentShow.setTextColor(Color.rgb(255,255,255));
        }
        initUI(nightoff);
    }

    public void initUI(String nightoff) {

    }
    /**
     * 初始化控件数据
     */
    public void initUIData(String title,String puttime,String author) {
        contentTitleShow.setText(title);
        contentPubtimeShow.setText(puttime);
        contentAuthorShow.setText(author);
    }
    /**
     * 初始化文章内容
     */
    public void initContent(String contetxt) {
        // Each newline becomes a blank line plus a six-space indent, then carriage returns are
        // dropped, so "a\r\nb" ends up as "a \n\n      b".
        String indented = contetxt.replaceAll("\n", " \n\n      ");
        String text = indented.replaceAll("\r", "");

        contentShow.setText(ToDBC(text));
        contentShow.setVisibility(View.VISIBLE);
        contentShow.setTextSize(textSize);
    }
    /**
     * 全角字符转换为半角字符
     */
    public static String ToDBC(String _src_String) {
        // Works in place on a char array; characters outside the two cases pass through unchanged,
        // and an empty string comes back empty.
        char[] c = _src_String.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space U+3000, turned into an ordinary space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Full-width forms 65281 to 65374 shift down by 65248 to ASCII 33 to 126; for example
            // 'Ａ' (65313) becomes 'A' (65).
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }
}
