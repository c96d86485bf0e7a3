/*
 * A ListView with a pull-to-refresh header and a tap-to-load-more footer, each switched on by a
 * style flag. A pull from the top calls onDropDown, which notifies OnDropDownListener, and the
 * footer button calls onBottom, which notifies onBottomListener. The isRefreshing and isLoading
 * flags block repeat requests until the caller reports back through onDropDownComplete or
 * onBottomComplete. hasMore decides whether the footer can still load.
 */
package cn.lorvaria.fighters98assist.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.fighters98assist.R;

/**
 * 下拉刷新、底部点击加载更多的ListView
 */
public class DropDownListView extends ListView {

	/** 下拉超过这个距离(px)松手即刷新 */
	private static final int PULL_DISTANCE = 120;

	public interface OnDropDownListener {
		void onDropDown();
	}

	private OnDropDownListener onDropDownListener;
	private OnClickListener onBottomListener;
	private boolean isDropDownStyle;
	private boolean isOnBottomStyle;
	/**
	 * Starts true; when callers set it false, the footer turns into a disabled no-more button at
	 * the next onBottomComplete.
	 */
	private boolean hasMore = true;
	private boolean isRefreshing;
	private boolean isLoading;
	/**
	 * Y of a touch that began while the first row was showing; -1 means the current gesture cannot
	 * pull to refresh.
	 */
	private float downY = -1;

	private View headerLayout;
	private TextView headerText;
	private TextView headerSecondText;
	private ProgressBar headerProgressBar;
	private View footerLayout;
	private Button footerButton;
	private ProgressBar footerProgressBar;

	public DropDownListView(Context context) {
		this(context, null);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Header and footer are inflated before the style setters run, because those setters add
		// them to the list.
		headerLayout = inflate(context, R.layout.drop_down_list_header, null);
		headerText = (TextView) headerLayout.findViewById(R.id.drop_down_list_header_default_text);
		headerSecondText = (TextView) headerLayout.findViewById(R.id.drop_down_list_header_second_text);
		headerProgressBar = (ProgressBar) headerLayout.findViewById(R.id.drop_down_list_header_progress_bar);
		footerLayout = inflate(context, R.layout.drop_down_list_footer, null);
		footerButton = (Button) footerLayout.findViewById(R.id.drop_down_list_footer_button);
		footerProgressBar = (ProgressBar) footerLayout.findViewById(R.id.drop_down_list_footer_progress_bar);
		footerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBottom();
			}
		});
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.drop_down_list_attr);
		// Both flags start false, so a true attribute value (the default) takes the change branch
		// and adds the header or footer.
		setDropDownStyle(a.getBoolean(R.styleable.drop_down_list_attr_isDropDownStyle, true));
		setOnBottomStyle(a.getBoolean(R.styleable.drop_down_list_attr_isOnBottomStyle, true));
		a.recycle();
	}

	public void setDropDownStyle(boolean isDropDownStyle) {
		// Acts only on a real change, so repeated calls never add the header twice.
		if (this.isDropDownStyle != isDropDownStyle) {
			this.isDropDownStyle = isDropDownStyle;
			if (isDropDownStyle) {
				addHeaderView(headerLayout);
			} else {
				removeHeaderView(headerLayout);
			}
		}
	}

	public void setOnBottomStyle(boolean isOnBottomStyle) {
		if (this.isOnBottomStyle != isOnBottomStyle) {
			this.isOnBottomStyle = isOnBottomStyle;
			if (isOnBottomStyle) {
				addFooterView(footerLayout);
			} else {
				removeFooterView(footerLayout);
			}
		}
	}

	public void setOnDropDownListener(OnDropDownListener onDropDownListener) {
		this.onDropDownListener = onDropDownListener;
	}

	public void setOnBottomListener(OnClickListener onBottomListener) {
		this.onBottomListener = onBottomListener;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * 开始下拉刷新
	 */
	public void onDropDown() {
		if (isDropDownStyle && !isRefreshing && onDropDownListener != null) {
			isRefreshing = true;
			// A refresh reloads from the start, so more pages are assumed again.
			hasMore = true;
			headerText.setText(R.string.drop_down_list_header_loading_text);
			headerProgressBar.setVisibility(View.VISIBLE);
			onDropDownListener.onDropDown();
		}
	}

	/**
	 * 下拉刷新完成
	 */
	public void onDropDownComplete(String secondText) {
		isRefreshing = false;
		headerText.setText(R.string.drop_down_list_header_default_text);
		headerProgressBar.setVisibility(View.GONE);
		// A null secondText leaves the previous second line as it was.
		if (secondText != null) {
			headerSecondText.setText(secondText);
			headerSecondText.setVisibility(View.VISIBLE);
		}
		// Also resets the footer, so its button and text match hasMore after a refresh.
		onBottomComplete();
	}

	/**
	 * 点击加载更多
	 */
	public void onBottom() {
		if (isOnBottomStyle && hasMore && !isLoading && onBottomListener != null) {
			isLoading = true;
			footerButton.setText(R.string.drop_down_list_footer_loading_text);
			footerButton.setEnabled(false);
			footerProgressBar.setVisibility(View.VISIBLE);
			// The list itself is passed as the clicked view.
			onBottomListener.onClick(this);
		}
	}

	/**
	 * 加载更多完成: 无更多时按钮显示"没有更多"
	 */
	public void onBottomComplete() {
		isLoading = false;
		footerProgressBar.setVisibility(View.GONE);
		footerButton.setText(hasMore ? R.string.drop_down_list_footer_default_text
				: R.string.drop_down_list_footer_no_more_text);
		footerButton.setEnabled(hasMore);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isDropDownStyle) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull can start only while the first position is visible; for example, a touch
				// down at y=200 records 200.
				downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY >= 0 && !isRefreshing) {
					// More than 120 px below the down point, the header asks the user to release;
					// otherwise it asks them to keep pulling.
					headerText.setText(ev.getY() - downY > PULL_DISTANCE ? R.string.drop_down_list_header_release_text
							: R.string.drop_down_list_header_pull_text);
				}
				break;
			case MotionEvent.ACTION_UP:
				// Continuing the example, lifting at y=350 is 150 px and refreshes, while lifting
				// at y=300 is 100 px and only resets the header text.
				if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE) {
					onDropDown();
				} else if (!isRefreshing) {
					headerText.setText(R.string.drop_down_list_header_default_text);
				}
				downY = -1;
				break;
			}
		}
		// Every event also reaches ListView, so normal scrolling keeps working during a pull.
		return super.onTouchEvent(ev);
	}
}
