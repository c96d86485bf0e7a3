/*
 * Callback pair: backcall carries a parsed result and errorBackcall a failure, both as untyped
 * Objects that the receiver must cast.
 */
package cn.lorvaria.fighters98assist.webinterface;

/**
 * 数据解析完成的回调
 */
public interface GetDataBackcall {

	void backcall(Object object);

	void errorBackcall(Object object);
}
