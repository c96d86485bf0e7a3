/*
 * Shows the feedback conversation held by the feedback agent's default conversation and lets the
 * user add replies. The adapter reads the reply list from the conversation on every call, so
 * calling notifyDataSetChanged after a sync is enough to show new items. The send button trims the
 * input, rejects empty text, clears the field, adds the reply and syncs. onCreate also syncs once,
 * which fetches replies from the developer.
 */
package cn.lorvaria.fighters98assist;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.fighters98assist.adapter.ViewHolder;
import cn.lorvaria.fighters98assist.util.ToastUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 意见反馈: 与开发者的对话
 */
public class FeedBackActivity extends BaseActivity {

	private Conversation conversation;
	private BaseAdapter adapter;
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fb_activity_conversation);
		conversation = new FeedbackAgent(this).getDefaultConversation();
		etContent = (EditText) findViewById(R.id.umeng_fb_reply_content);
		// Holds no copy of the replies: the count and the items come from the conversation each
		// time.
		adapter = new BaseAdapter() {
			public int getCount() {
				return conversation.getReplyList().size();
			}

			public Object getItem(int position) {
				return conversation.getReplyList().get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				Reply reply = conversation.getReplyList().get(position);
				// Reuses convertView, and ViewHolder.get looks up the children of the row. Replies
				// of type DevReply get a "开发者 " prefix before their time, which is formatted as
				// "yyyy-MM-dd HH:mm".
				View view = convertView != null ? convertView : View.inflate(FeedBackActivity.this,
						R.layout.fb_list_item, null);
				((TextView) ViewHolder.get(view, R.id.umeng_fb_reply_content)).setText(reply.getContent());
				((TextView) ViewHolder.get(view, R.id.umeng_fb_reply_date)).setText((reply instanceof DevReply ? "开发者 "
						: "") + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(reply.getDatetime()));
				return view;
			}
		};
		((ListView) findViewById(R.id.umeng_fb_reply_list)).setAdapter(adapter);
		findViewById(R.id.umeng_fb_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.umeng_fb_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so input that is only whitespace counts as empty and is not sent.
				String content = etContent.getText().toString().trim();
				if (content.length() == 0) {
					ToastUtils.show(FeedBackActivity.this, "请输入反馈内容");
					return;
				}
				// The field is cleared before the reply is added, so the typed text is gone even
				// before the sync finishes.
				etContent.setText("");
				conversation.addUserReply(content);
				sync();
			}
		});
		sync();
	}

	/**
	 * Both callbacks only refresh the list; the adapter already reads the updated reply list from
	 * the conversation.
	 */
	private void sync() {
		conversation.sync(new Conversation.SyncListener() {
			@Override
			public void onSendUserReply(List<Reply> replies) {
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onReceiveDevReply(List<DevReply> replies) {
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FeedBackActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedBackActivity");
		MobclickAgent.onPause(this);
	}
}
