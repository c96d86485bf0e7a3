/*
 * Only passes 0 to the FrushFragment constructor and adds nothing else.
 */
package cn.lorvaria.fighters98assist.fragment;

/**
 * 游戏大全的一个标签页: 参数typeid所指分类的文章列表
 */
public class GameGuideFragment extends FrushFragment {

	public GameGuideFragment() {
		super(0);
	}
}
