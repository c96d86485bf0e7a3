/*
 * Holds one banner entry's id, title, description, picture and publish date, all as strings; it
 * has no getters, so the values are only set by the constructor.
 */
package cn.lorvaria.fighters98assist.data;

/**
 * 首页Banner实体
 */
public class BannerData {

	private String aid;
	private String title;
	private String description;
	private String litpic;
	private String pubdate;

	public BannerData(String aid, String title, String description, String litpic, String pubdate) {
		this.aid = aid;
		this.title = title;
		this.description = description;
		this.litpic = litpic;
		this.pubdate = pubdate;
	}
}
