package cn.lorvaria.fighters98assist.dialog;

/**
 * 对话框动画效果类型
 */
public enum Effectstype {
}
