/*
 * Represents one page of a topic's article list: a code, a type, the page's articles and paging
 * data. The paging data covers the current page number, the total count and whether more pages
 * follow.
 */
package com.eldelia.jiujiuyishu.model;

import java.util.List;

public class TopicBean {
	public String code;
	public List<TopicArticlesModle> articles;
	/**
	 * This is an int flag rather than a boolean, and the page number and total count are strings,
	 * so callers must compare or parse them before doing paging arithmetic.
	 */
	public int hasnextpage;//是否有下一页
	public String thispagenumber;//当前页数
	public String totalcount;//总数量
	public String type;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public List<TopicArticlesModle> getArticles() {
		return articles;
	}
	public void setArticles(List<TopicArticlesModle> articles) {
		this.articles = articles;
	}
	public int getHasnextpage() {
		return hasnextpage;
	}
	public void setHasnextpage(int hasnextpage) {
		this.hasnextpage = hasnextpage;
	}
	public String getThispagenumber() {
		return thispagenumber;
	}
	public void setThispagenumber(String thispagenumber) {
		this.thispagenumber = thispagenumber;
	}
	public String getTotalcount() {
		return totalcount;
	}
	public void setTotalcount(String totalcount) {
		this.totalcount = totalcount;
	}
	
	
	

}
