/*
 * Holds one app list entry as a Serializable bean of plain fields with getters and setters and no
 * other logic. Several accessor pairs reach the same field: getShortName and getShorttitle both
 * read shorttitle, getVerionCode and getVersionCode both read versionCode, and isZt/getZT and
 * isKa/getKA read zt and ka. Fields left unset start at version "0", size 0, grade 0, state -1 and
 * process 0; other numbers start at 0 and strings at null.
 */
package cn.lorvaria.fighters98assist.data;

import java.io.Serializable;

public class AppListItemData implements Serializable {
	/**
	 * Fixed ID for serialization; changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int id;// id
	private String name;// 名字

	private String shorttitle;// 短名字
	private String imageUrl;// url
	private String litpic;// picurl

	private int classId;
	/**
	 * Stored as text; "0" until a value is set.
	 */
	private String version = "0";// 版本
	private float size = 0;// 大小 M
	private int grade = 0;// xing
	/**
	 * -1 until setState is called, so it can be told apart from a state of 0.
	 */
	private int state = -1;
	/**
	 * long rather than int, so it can hold values above Integer.MAX_VALUE.
	 */
	private long process = 0;

	/**
	 * Reads zq, which is declared further down.
	 */
	public String getZq() {
		return zq;
	}

	public void setZq(String zq) {
		this.zq = zq;
	}

	private String token;
	private String packageName;
	private int versionCode;
	private String zq;
	private boolean zt;
	// 卡
	private boolean ka;

	private int zts;

	private int kas;

	private int did;

	private String remark;

	private String typename;

	private int type;

	private String wlink;

	public String getWlink() {
		return wlink;
	}

	public void setWlink(String wlink) {
		this.wlink = wlink;
	}

	public long getProcess() {
		return process;
	}

	public void setProcess(long process) {
		this.process = process;
	}

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getZts() {
		return zts;
	}

	public void setZts(int zts) {
		this.zts = zts;
	}

	public int getKas() {
		return kas;
	}

	public void setKas(int kas) {
		this.kas = kas;
	}

	public String getShorttitle() {
		return shorttitle;
	}

	public void setShorttitle(String shorttitle) {
		this.shorttitle = shorttitle;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public boolean isZt() {
		return zt;
	}

	public void setZt(boolean zt) {
		this.zt = zt;
	}

	public boolean isKa() {
		return ka;
	}

	public void setKa(boolean ka) {
		this.ka = ka;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Same field as getShorttitle; setShortName and setShorttitle both write it.
	 */
	public String getShortName() {
		return shorttitle;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Reads and writes versionCode, the same field as getVersionCode and setVersionCode.
	 */
	public int getVerionCode() {
		return versionCode;
	}

	public void setVerionCode(int verionCode) {
		this.versionCode = verionCode;
	}

	public void setShortName(String shortName) {
		this.shorttitle = shortName;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * getZT and setZT reach zt, the same as isZt and setZt; getKA and setKA below do the same for
	 * ka.
	 */
	public boolean getZT() {return zt;}

	public void setZT(boolean zt) {this.zt = zt;}

	public boolean getKA() {return ka;}

	public void setKA(boolean ka) {this.ka = ka;}

	/**
	 * Leaves every field at its declared default, e.g. state -1 and version "0".
	 */
	public AppListItemData() {
		super();
	}

	/**
	 * Arguments map one to one onto fields, with shortName going into shorttitle. litpic, state,
	 * process, type, zts and kas are not set here, so they keep their defaults: null, -1, 0, 0, 0
	 * and 0.
	 */
	public AppListItemData(int id, String name,String shortName, String imageUrl,
						   String version, float size, int grade,
						   int classId, String token, String packageName, int versionCode,
						   boolean zt, boolean ka, String typename ,String remark,
						   int did ,String zq,String wlink) {
		super();
		this.id = id;
		this.name = name;
		this.shorttitle = shortName;
		this.imageUrl = imageUrl;
		this.version = version;
		this.size = size;
		this.grade = grade;
		this.classId = classId;
		this.token = token;
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.zt = zt;
		this.ka = ka;
		this.typename = typename;
		this.remark=remark;
		this.did=did;
		this.zq=zq;
		this.wlink=wlink;
	}

}
