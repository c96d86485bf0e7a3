/*
 * Holds one article row of a list, with every field kept as a string, including aid and pubdate.
 * It can be filled at once through the seven-argument constructor or field by field through
 * setters. arcurl can only be set by the constructor.
 */
package cn.lorvaria.fighters98assist.data;

/**
 * 资讯/攻略列表实体
 */
public class NewsRaiders {

	private String aid;
	private String title;
	private String shortTitle;
	private String desc;
	private String pubdate;
	private String litpic;
	private String arcurl;

	/**
	 * The no-argument form leaves every field null until its setter runs.
	 */
	public NewsRaiders() {
	}

	/**
	 * Arguments follow field order. None is checked, so a null is stored as is.
	 */
	public NewsRaiders(String aid, String title, String shortTitle, String desc, String pubdate, String litpic,
			String arcurl) {
		this.aid = aid;
		this.title = title;
		this.shortTitle = shortTitle;
		this.desc = desc;
		this.pubdate = pubdate;
		this.litpic = litpic;
		this.arcurl = arcurl;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getArcurl() {
		return arcurl;
	}
}
