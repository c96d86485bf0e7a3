/*
 * Callback that receives an image file string to show as a preview.
 */
package cn.lorvaria.fighters98assist.util;

/**
 * 图片点击的回调接口
 */
public interface OnWebViewImageListener {

	public void showImagePreview(String imgFile);
	
}
