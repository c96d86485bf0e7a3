/*
 * A plain holder for one article's detail: string aid, title, url and pubdate plus a list of
 * strings. setList stores the given list reference and getList returns that same object, so
 * changes through either are shared.
 */
package cn.lorvaria.fighters98assist.data;

import java.util.List;

/**
 * 资讯详情实体
 */
public class NewsDetailInfo {

	private String aid;
	private String title;
	private String url;
	private String pubdate;
	private List<String> list;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
}
