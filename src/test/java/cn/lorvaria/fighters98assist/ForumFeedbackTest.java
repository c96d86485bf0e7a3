/*
 * Tests here run under Robolectric and check the forum thread list, the thread detail page,
 * sending feedback, the unread-reply badge on the home menu and the about page, against the stub
 * server held in the inherited api field. Most tests open an activity with extras and wait for
 * list rows. They then tap views and check the next started intent, the shown text or the stored
 * preferences. One test stops the server and starts a proxy over a temp directory holding a
 * generated forum.json, so that both the thread list and one thread have more rows than a single
 * page.
 */
package cn.lorvaria.fighters98assist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.fighters98assist.usemanager.LoginActivity;
import cn.lorvaria.fighters98assist.view.BadgeView;
import cn.lorvaria.fighters98assist.view.DropDownListView;

import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;
import stubserver.Phone;

public class ForumFeedbackTest extends AppTest {

	@Test
	public void threadListOpensAThreadAndSendNeedsLogin() throws Exception {
		Activity page = open(BbsPage.class, "fid", 77);
		ListView list = (ListView) page.findViewById(R.id.bbs_listview);
		waitForRows(list, 2);
		// The first data row sits after any header views, so the click position is offset by the
		// header count; the stub's first thread must carry tid 9001.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals(9001, shadowOf(page).getNextStartedActivity().getIntExtra("tid", 0));

		// With no uid stored, the send button leads to login; storing uid 101 in the same
		// preference file makes the same button open MyGiftActivity instead.
		page.findViewById(R.id.btn_tiezi_send).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// commit() writes synchronously, so the uid is in place before the second click reads it.
		page.getSharedPreferences("fighters98assist", 0).edit().putInt("uid", 101).commit();
		page.findViewById(R.id.btn_tiezi_send).performClick();
		assertEquals(MyGiftActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void threadDetailShowsFirstPostAboveTheReplies() throws Exception {
		Activity page = open(BbsDetailPage.class, "tid", 9001);
		ListView list = (ListView) page.findViewById(R.id.bbsdetail_listview);
		waitForRows(list, 2);
		// The first post is shown in header views found on the page itself, while replies come
		// from the adapter rows after the headers.
		assertEquals("新人求带，八神怎么培养？", ((TextView) page.findViewById(R.id.tv_bbs_title_1)).getText().toString());
		assertEquals("刚入坑，八神该先升什么？", ((TextView) page.findViewById(R.id.tv_bbs_message_1)).getText().toString());
		assertEquals("2", ((TextView) page.findViewById(R.id.tv_bbs_comment_1)).getText().toString());
		// A null convertView makes the adapter build a fresh row for the first reply, whatever is
		// on screen.
		View reply = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("先升技能，再觉醒。", ((TextView) reply.findViewById(R.id.tv_bbs_message_2)).getText().toString());
		assertEquals("八神", ((TextView) reply.findViewById(R.id.tv_bbs_name_2)).getText().toString());
	}

	@Test
	public void forumPagesKeepWhatWasLoaded() throws Exception {
		// 25 threads in forum 78, the first with 45 posts: more than a page of each
		JSONArray forum = new JSONArray();
		for (int t = 1; t <= 25; t++) {
			JSONArray posts = new JSONArray();
			// Only thread 1 gets 45 posts; each other thread gets one, so the posts loop runs 45
			// times for t == 1 and once otherwise.
			for (int p = 1; p <= (t == 1 ? 45 : 1); p++) {
				posts.put(new JSONObject().put("pid", p).put("author", "楼主" + p).put("authoricon", "")
						.put("dateline", "2026-02-08").put("message", "第" + p + "楼"));
			}
			// Thread ids run from 9101 to 9125, all in forum 78, so tid 9101 below is the thread
			// with 45 posts.
			forum.put(new JSONObject().put("tid", 9100 + t).put("fid", 78).put("subject", "帖子" + t).put("author", "楼主1")
					.put("authoricon", "").put("dateline", "2026-02-08").put("views", "1").put("posts", posts));
		}
		File data = Files.createTempDirectory("forum").toFile();
		Files.write(new File(data, "forum.json").toPath(), forum.toString().getBytes("UTF-8"));
		// The default server is stopped first so that the proxy serving the generated data can
		// take its place in api.
		api.stop();
		api = ApiServer.startAsProxy(data);

		Activity threads = open(BbsPage.class, "fid", 78);
		DropDownListView list = (DropDownListView) threads.findViewById(R.id.bbs_listview);
		// Of 25 threads, the first page shows 20 rows and onBottom must fetch the remaining 5.
		waitForRows(list, 20);
		list.onBottom();
		waitForRows(list, 25);

		Activity thread = open(BbsDetailPage.class, "tid", 9101);
		DropDownListView replies = (DropDownListView) thread.findViewById(R.id.bbsdetail_listview);
		// The first of the 45 posts goes to the header, so the replies are 44: 19 after the first
		// page of 20, 39 after the second, and 44 after the third.
		waitForRows(replies, 19);
		int headers = replies.getHeaderViewsCount();
		replies.onBottom();
		waitForRows(replies, 39);
		replies.onBottom();
		waitForRows(replies, 44);
		assertEquals("第1楼", ((TextView) thread.findViewById(R.id.tv_bbs_message_1)).getText().toString());
		// A pull-down reload must bring the list back to the first page's 19 replies without
		// adding another set of header views.
		replies.onDropDown();
		waitForRows(replies, 19);
		waitForRefreshDone(thread);
		assertEquals(headers, replies.getHeaderViewsCount());
	}

	@Test
	public void feedbackSendsTextButNotAnEmptyOne() throws Exception {
		Activity page = open(FeedBackActivity.class);
		ListView list = (ListView) page.findViewById(R.id.umeng_fb_reply_list);
		// The count is taken first so the check works whatever replies the conversation already
		// holds.
		int before = list.getAdapter().getCount();
		page.findViewById(R.id.umeng_fb_send).performClick();
		waitForToast("请输入反馈内容");
		assertEquals(before, list.getAdapter().getCount());
		((EditText) page.findViewById(R.id.umeng_fb_reply_content)).setText("希望增加出招表");
		page.findViewById(R.id.umeng_fb_send).performClick();
		// A non-empty send appends exactly one row, at index before, and clears the input field.
		assertEquals(before + 1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(before, null, list);
		assertEquals("希望增加出招表", ((TextView) row.findViewById(R.id.umeng_fb_reply_content)).getText().toString());
		assertEquals("", ((EditText) page.findViewById(R.id.umeng_fb_reply_content)).getText().toString());
	}

	@Test
	public void developerReplyShowsItsCountOnTheMenu() throws Exception {
		// A developer reply is added to the default conversation before launch, so the home menu
		// badge must show a count of 1.
		new FeedbackAgent(RuntimeEnvironment.getApplication()).getDefaultConversation().addDevReply("已加入计划");
		Activity home = Phone.follow(Phone.launch());
		ViewGroup menu = (ViewGroup) home.findViewById(R.id.btn_mode).getParent();
		// The badge is expected to be the second child of the menu button's parent.
		BadgeView badge = (BadgeView) menu.getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void aboutShowsNameAndVersion() throws Exception {
		Activity page = open(AboutActivity.class);
		assertEquals("拳皇98 终极之战-OL攻略助手 v1.0",
				((TextView) page.findViewById(R.id.about_us_dotaartifact_tv)).getText().toString());
	}
}
