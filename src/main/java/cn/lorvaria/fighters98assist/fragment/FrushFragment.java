package cn.lorvaria.fighters98assist.fragment;

import android.support.v4.app.Fragment;

public class FrushFragment extends Fragment {

	private int typeid;

	public FrushFragment(int typeid) {
		this.typeid = typeid;
	}
}
