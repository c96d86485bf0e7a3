/*
 * Holds one forum post, used both for a topic in a list and for a floor inside a thread; view and
 * reply counts are kept as strings.
 */
package cn.lorvaria.fighters98assist.data;

/**
 * 论坛帖子实体(列表中的主题, 详情中的楼层)
 */
public class BbsData {

	private int pid;
	private int tid;
	private int first;
	private String subject;
	private String dateline;
	private String author;
	private String authoricon;
	private String views;
	private String replies;
	private String message;
	private int floor;

	/**
	 * Topic-list constructor: pid, first and floor stay 0, and message stays null.
	 */
	public BbsData(int tid, String subject, String dateline, String author, String authoricon, String views,
			String replies) {
		this.tid = tid;
		this.subject = subject;
		this.dateline = dateline;
		this.author = author;
		this.authoricon = authoricon;
		this.views = views;
		this.replies = replies;
	}

	/**
	 * Thread-floor constructor: chains to the list constructor for the shared fields, then adds
	 * pid, first, message and floor.
	 */
	public BbsData(int pid, int tid, int first, String subject, String dateline, String author, String authoricon,
			String views, String replies, String message, int floor) {
		this(tid, subject, dateline, author, authoricon, views, replies);
		this.pid = pid;
		this.first = first;
		this.message = message;
		this.floor = floor;
	}

	public int getTid() {
		return tid;
	}

	public String getSubject() {
		return subject;
	}

	public String getDateline() {
		return dateline;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthoricon() {
		return authoricon;
	}

	public String getViews() {
		return views;
	}

	public String getReplies() {
		return replies;
	}

	public String getMessage() {
		return message;
	}

	public int getFloor() {
		return floor;
	}
}
