package cn.lorvaria.fighters98assist.fragment;

import android.support.v4.app.Fragment;

public class LatestGiftFragment extends Fragment {
}
