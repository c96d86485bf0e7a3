/*
 * Reuses all of RecGiftFragment's listing and code claiming, and changes only the order value sent
 * with the list request to new.
 */
package cn.lorvaria.fighters98assist.fragment;

/**
 * 最新礼包列表
 */
public class LatestGiftFragment extends RecGiftFragment {

	@Override
	protected String order() {
		return "new";
	}
}
