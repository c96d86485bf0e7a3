/*
 * Plain holder filled only through setters; icon_url can be set but has no getter.
 */
package cn.lorvaria.fighters98assist.data;

/**
 * 热门搜索礼包实体
 */
public class SearchHotData {

	private String appName;
	private String icon_url;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
}
