/*
 * Holds one gift package's details; it is Serializable with a fixed serialVersionUID of 1. Many
 * fields, such as dateline, content, count and remain, are set by the constructor but have no
 * getter.
 */
package cn.lorvaria.fighters98assist.data;

import java.io.Serializable;

/**
 * 礼包实体
 */
public class GiftData implements Serializable {

	private static final long serialVersionUID = 1L;
	private int aid;
	private String title;
	private String dateline;
	private String endline;
	private String content;
	private String reward;
	private String faidu;
	private int count;
	private int status;
	private int proportion;
	private String icon;
	private String ishot;
	private int remain;
	private int mine;
	private String dname;
	/**
	 * cardNo and id are not constructor arguments, so they stay null and 0 until their setters are
	 * called.
	 */
	private String cardNo;
	private int id;

	public GiftData(int aid, String title, String dateline, String endline, String content, String reward,
			String faidu, int count, int status, int proportion, String icon, String ishot, int remain, int mine,
			String dname) {
		this.aid = aid;
		this.title = title;
		this.dateline = dateline;
		this.endline = endline;
		this.content = content;
		this.reward = reward;
		this.faidu = faidu;
		this.count = count;
		this.status = status;
		this.proportion = proportion;
		this.icon = icon;
		this.ishot = ishot;
		this.remain = remain;
		this.mine = mine;
		this.dname = dname;
	}

	public int getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getReward() {
		return reward;
	}

	public int getStatus() {
		return status;
	}

	public String getIcon() {
		return icon;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
