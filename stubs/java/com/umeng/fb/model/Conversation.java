package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng feedback SDK's conversation (a feedback service, not reachable): the
 * replies live in this process. sync() hands the listener the user replies not yet sent and the
 * developer replies not yet received; developer replies come only from addDevReply.
 */
public class Conversation {

	public interface SyncListener {
		void onSendUserReply(List<Reply> replies);

		void onReceiveDevReply(List<DevReply> replies);
	}

	private final List<Reply> replies = new ArrayList<Reply>();
	private final List<Reply> unsent = new ArrayList<Reply>();
	private final List<DevReply> unread = new ArrayList<DevReply>();

	public void addUserReply(String content) {
		Reply reply = new Reply(content);
		replies.add(reply);
		unsent.add(reply);
	}

	public void addDevReply(String content) {
		DevReply reply = new DevReply(content);
		replies.add(reply);
		unread.add(reply);
	}

	public List<Reply> getReplyList() {
		return replies;
	}

	public void sync(SyncListener listener) {
		List<Reply> sent = new ArrayList<Reply>(unsent);
		List<DevReply> received = new ArrayList<DevReply>(unread);
		unsent.clear();
		unread.clear();
		listener.onSendUserReply(sent);
		listener.onReceiveDevReply(received);
	}
}
