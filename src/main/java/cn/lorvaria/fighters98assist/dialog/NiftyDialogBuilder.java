/*
 * Plain Dialog subclass whose constructor only forwards the context and adds no behaviour.
 */
package cn.lorvaria.fighters98assist.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 带动画效果的对话框
 */
public class NiftyDialogBuilder extends Dialog {

	public NiftyDialogBuilder(Context context) {
		super(context);
	}
}
