/*
 * Builds request URLs for the app's web APIs and turns their JSON replies into data objects such
 * as gift codes, banners, news articles, forum posts, app entries and hot-search items. The URL
 * builders append each name=value pair as "&name=value" to a fixed or configured base address. The
 * parsers share one pattern. Each array item is read inside its own try/catch, so a bad item is
 * dropped while the rest are kept. An outer loop rereads the same JSONObject until it parses, or
 * until a pass limit is reached. Results come back as lists, as Object arrays whose element order
 * callers rely on, or through GetDataBackcall; the class is all static and keeps no state between
 * calls.
 */
package cn.lorvaria.fighters98assist.util;

import android.content.Context;
import android.util.Log;

import cn.lorvaria.fighters98assist.data.AppListItemData;
import cn.lorvaria.fighters98assist.data.BannerData;
import cn.lorvaria.fighters98assist.data.BbsData;
import cn.lorvaria.fighters98assist.data.GiftData;
import cn.lorvaria.fighters98assist.data.NewsDetailInfo;
import cn.lorvaria.fighters98assist.data.NewsRaiders;
import cn.lorvaria.fighters98assist.data.SearchHotData;
import cn.lorvaria.fighters98assist.webinterface.GetDataBackcall;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetAddress {
    /**
     * Parses the user's own gift codes from the "data" array into GiftData items, setting the card
     * number and numeric id on each. An item missing "ftitle", "fid", "number", "id" or "icon" is
     * dropped. If "data" is absent, the result is an empty list.
     */
    public static List<GiftData> getMyCardData(JSONObject rs) {
        List<GiftData> appGiftNoDataList = new ArrayList<GiftData>();
        boolean isEmptyData = true;
        // The loop body runs exactly once, because isEmptyData is cleared at the end of every pass
        // whether or not parsing failed; i is therefore 0 in the log message.
        for (int i = 0; isEmptyData; i++) {
            appGiftNoDataList.clear();
            try {
                JSONArray array = rs.getJSONArray("data");
                for (int j = 0; j < array.length(); j++) {
                    try {
                        JSONObject jsonObject = array.getJSONObject(j);
                        String ftitle = jsonObject.getString("ftitle");
                        String fid="0";
                        // "fid" must be present, but an empty value falls back to "0". A
                        // non-numeric value makes Integer.valueOf below throw, which drops the
                        // item.
                        if (jsonObject.getString("fid")!=null&&!jsonObject.getString("fid").equals("")){
                        	fid=jsonObject.getString("fid");
                        }
                        String ftime = "";
                        String fprice ="";
                        String faidu = "";
                        String ishot = "";

                        String num = jsonObject.getString("number");
                        String fileid = jsonObject.getString("id");
                        String icon = jsonObject.getString("icon");
                        String dname="";
                        // "dname" is the only optional field here; it is checked with has() so
                        // that its absence leaves an empty string instead of dropping the item.
                        if(jsonObject.has("dname")){
                        	 dname=jsonObject.getString("dname");
                        }

                        GiftData agn = new GiftData(Integer.valueOf(fid), ftitle, ftime, "",
                                        "", fprice, faidu, 0, 0, 0, icon, ishot, 0, 0, dname);
                        agn.setCardNo(num);
                        // An empty "id" maps to 0. Any other value must parse as an int, or the
                        // item is dropped by the inner catch.
                        int fileId = (fileid == null || "".equals(fileid)) ? 0 : Integer.parseInt(fileid);
                        agn.setId(fileId);
                        appGiftNoDataList.add(agn);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!获取我的礼包数据错误请看======>", e.toString());
            }
            isEmptyData = false;
        }
        return appGiftNoDataList;
    }

    /**
     * Parses a paged gift list and reports it through backcall. Missing "next" or a non-numeric
     * "errcode" throws into the outer catch, which still reports whatever was gathered (usually an
     * empty list with next=false).
     */
    public static void getCardGiftListDataMy(GetDataBackcall getDataBackcall, JSONObject rs) {
        List<GiftData> appGiftNoDataList = new ArrayList<GiftData>();
        int errcode = 0;
        String msg = "";
        boolean next = false;
        try {
            if (rs.has("errcode")) {
                // errcode is read as a string and then parsed, so a value such as "0" or "-1"
                // works. Text that is not a number throws NumberFormatException and skips the rest
                // of parsing.
                errcode =  Integer.parseInt(rs.getString("errcode"));
            }
            if (rs.has("msg")) {
                msg = rs.getString("msg");
            }
            next = rs.getBoolean("next");
            if (!rs.has("data")) {
                // This early exit reports a two-element array {list, next}, while the normal path
                // reports four elements, so callers must handle both lengths.
                getDataBackcall.backcall(new Object[]{appGiftNoDataList, next});
                return;
            }
            JSONArray array = rs.getJSONArray("data");
            for (int j = 0; j < array.length(); j++) {
                try {
                    JSONObject jsonObject = array.getJSONObject(j);
                    int aid = jsonObject.getInt("aid");
                    String shorttitle = jsonObject.getString("shorttitle");

                    String icon = jsonObject.getString("icon");
                    int proportion=jsonObject.getInt("proportion");//使用比例;
                    String endline=jsonObject.getString("endline");//过期时间
                    String dname=jsonObject.getString("dname");//游戏区服
                    String reward=jsonObject.getString("reward");//礼包内容
                    String dateline=jsonObject.getString("beginline");//领取时间
                    int status=jsonObject.getInt("status");
                    // Every listed field is required; one missing or mistyped key drops just this
                    // item. The 14th constructor argument is 1 here and 0 in getCardGiftListData,
                    // which is the only difference between the two parsers.
                    GiftData agn = new GiftData(aid, shorttitle, dateline, endline,
                            "", reward, "", 0, status, proportion, icon, "", 0, 1, dname);
                    appGiftNoDataList.add(agn);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The array order is {List<GiftData>, Boolean next, Integer errcode, String msg}.
        getDataBackcall.backcall(new Object[]{appGiftNoDataList, next, errcode,msg});
    }

    /**
     * Same parsing and same callback shapes as getCardGiftListDataMy, except that each GiftData
     * gets 0 as its 14th constructor argument.
     */
    public static void getCardGiftListData(final GetDataBackcall getDataBackcall, JSONObject rs) {
        List<GiftData> appGiftNoDataList = new ArrayList<GiftData>();
        int errcode = 0;
        String msg = "";
        boolean next = false;
        try {
            if (rs.has("errcode")) {
                errcode =  Integer.parseInt(rs.getString("errcode"));
            }
            if (rs.has("msg")) {
                msg = rs.getString("msg");
            }
            next = rs.getBoolean("next");
            if (!rs.has("data")) {
                getDataBackcall.backcall(new Object[]{appGiftNoDataList, next});
                return;
            }
            JSONArray array = rs.getJSONArray("data");
            for (int j = 0; j < array.length(); j++) {
                try {
                    JSONObject jsonObject = array.getJSONObject(j);
                    int aid = jsonObject.getInt("aid");
                    String shorttitle = jsonObject.getString("shorttitle");
                    String icon = jsonObject.getString("icon");
                    int proportion=jsonObject.getInt("proportion");//使用比例;
                    String endline=jsonObject.getString("endline");//过期时间
                    String reward=jsonObject.getString("reward");//礼包内容
                    String dateline=jsonObject.getString("beginline");//领取时间
                    String dname=jsonObject.getString("dname");//游戏区服
                    int status=jsonObject.getInt("status");
                    GiftData agn = new GiftData(aid, shorttitle, dateline, endline,
                            "", reward, "", 0, status, proportion, icon, "", 0, 0, dname);
                    appGiftNoDataList.add(agn);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataBackcall.backcall(new Object[]{appGiftNoDataList, next, errcode,msg});
    }


    /**
     * 拼接用户注册地址
     */
    public static String getUserRegist(final String[][] paramMap) {
        // paramMap must be non-null here, because the for-each would throw on null. Values are
        // appended exactly as given, so any URL encoding is the caller's job.
        String urlPath = "http://pass.portal.example/api2/reg/?json=1";

        for (String[] param : paramMap) {
            // param[0]：参数的名称 param[1]：参数值
            urlPath += "&" + param[0] + "=" + param[1];
        }

        return urlPath;
    }

    /**
     * 用户注册数据解析
     */
    public static Object[] getUserRegistData(JSONObject rs) {
        // Returns {status, msg}. msg keeps the success text unless status is zero or negative, in
        // which case the server's "msg" replaces it.
        int status = 0;// 状态码
        String msg = "恭喜，您已注册成功！";// 消息提示
        boolean isEmptyData = true;

        // On failure the same object is parsed again, up to 12 passes (i = 0 through 11), and the
        // loop breaks when i exceeds 10. status then keeps whatever value was read before the
        // failure.
        for (int i = 0; isEmptyData; i++) {
            try {
                status = rs.getInt("status");
                // A missing "msg" when status <= 0 throws, which sends this pass into the retry
                // path.
                if(status <= 0){
                	msg = rs.getString("msg");
                }

                isEmptyData = false;
            } catch (Exception e) {
                if (i > 10) {
                    break;
                }
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!用户注册数据错误请看======>", e.toString());
            }
        }

        return new Object[]{status, msg};
    }

    /**
     * 用户找回密码数据解析
     */
    public static Object[] getUserPwdData(JSONObject rs) {
        // Returns {status, msg}. A missing "status" or a missing "msg" on a non-positive status
        // replaces msg with the generic failure text. status keeps the last value read, which is 0
        // if "status" itself was missing.
        int status = 0;// 状态码
        String msg = "密码成功发送您邮箱，请立即登录邮箱重置密码，三天内如不处理示为重置无效";// 消息提示
        try {
            status = rs.getInt("status");
            if(status <= 0){
            	msg = rs.getString("msg");
            }
        } catch (Exception e) {
            msg = "密码找回失败,请稍后重试";
            Log.i("出错啦!密码找回数据返回错误请看======>", e.toString());
        }
        return new Object[]{status, msg};
    }
    /**
     * 拼接用户找回密码
     */
    public static String getUserPwd(String paramMap) {
    	// The email is appended unencoded after the fixed lost-password query on the NEW_BBS base.
    	String urlPath = DataTypeMap.NetHeadURL.NEW_BBS+"mod=lostpasswd&lostpwsubmitzhushouapi=yes";

            // 传递邮箱
            urlPath += "&email=" + paramMap;

        return urlPath;
    }

    /**
     * 用户登录数据解析
     */
    public static Object[] getUserLoginData(JSONObject rs) {
        // Returns {status, uid, msg}. Only status 1 counts as success, and then "info.uid" is
        // required; any other status takes the server's "msg".
        int status = 0;// 状态码
        String uid = "";
        String msg = "恭喜，您已经登录成功！";// 消息提示
        boolean isEmptyData = true;
        for (int i = 0; isEmptyData; i++) {
            try {
                status = rs.getInt("status");
                // For example, status 0 or 2 reads "msg" and leaves uid empty, while status 1
                // reads the uid and keeps the success message.
                if(status != 1){
                	msg = rs.getString("msg");
                }else{
                	JSONObject info_obj = rs.getJSONObject("info");
                	uid = info_obj.getString("uid");
                }
                isEmptyData = false;
            } catch (Exception e) {
                // Each failed pass resets status and msg, so a response that keeps failing yields
                // {0, "", failure text} after the pass limit.
                status = 0;
                msg = "登录失败,请稍后重试";
                if (i > 10) {
                    break;
                }
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!用户登录数据错误请看======>", e.toString());
            }
        }
        return new Object[]{status, uid, msg};
    }
    /**
     * 拼接用户登录地址
     */
    public static String getUserLogin(final String[][] paramMap) {
        // Same building rules as getUserRegist: non-null paramMap, values appended verbatim.
        String urlPath = "http://pass.portal.example/user/loginjsonp/?json=1";

        for (String[] param : paramMap) {
            // param[0]：参数的名称 param[1]：参数值
            urlPath += "&" + param[0] + "=" + param[1];
        }
        return urlPath;
    }

    /**
     * 首页Banner数据解析
     */
    public static List<BannerData> getBannerData(JSONObject rs) {
        // Parses home-page banners. All five fields are required per item, and the list is cleared
        // at the start of each pass so items are never duplicated.
        List<BannerData> appItemList = new ArrayList<BannerData>();
        boolean isEmptyData = true;
        for (int i = 0; isEmptyData; i++) {
            // i is increased both here and by the for header, so the body sees i = 1, 3, 5, 7, 9,
            // 11; the break at 11 allows six passes in all. The same pattern appears in the other
            // parsers that have this extra increment.
            i++;
            appItemList.clear();
            try {
                JSONArray array = rs.getJSONArray("data");
                for (int j = 0; j < array.length(); j++) {
                    try {
                        JSONObject jsonObject = array.getJSONObject(j);

                        String aid = jsonObject.getString("aid");
                        String title = jsonObject.getString("title");
                        String description = jsonObject.getString("description");
                        String litpic = jsonObject.getString("litpic");
                        String pubdate = jsonObject.getString("pubdate");

                        BannerData bannerData = new BannerData(aid, title, description, litpic, pubdate);

                        appItemList.add(bannerData);
                    } catch (Exception e) {
                    }
                }

                // Reached only when "data" was an array; item-level failures do not prevent this.
                isEmptyData = false;

            } catch (Exception e) {
                if (i > 10) {
                    break;
                }
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            }
        }
        return appItemList;
    }

    /**
     * 获取新闻资料库列表数据
     */

    public static Object[] getNewsRaidersData(JSONObject rs) {
        // Returns {Boolean next, List<NewsRaiders>}, with element order reversed compared with
        // getNewsRaidersSearchData's callback array.
        List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
        boolean isEmptyData = true;
        boolean next = false;// 是否还有下一页
        for (int i = 0; isEmptyData; i++) {
            i++;
            newsList.clear();
            try {
                // "next" is read first, so a reply without it fails the whole pass even when
                // "data" is valid.
                next = rs.getBoolean("next");

                JSONArray array = rs.getJSONArray("data");
                for (int j = 0; j < array.length(); j++) {
                    try {
                        JSONObject jsonObject = array.getJSONObject(j);
                        String aid = jsonObject.getString("aid");
                        String title = jsonObject.getString("title");
                        String shorttitle = jsonObject.getString("shorttitle");
                        String desc = jsonObject.getString("description");
                        String pubdate = jsonObject.getString("pubdate");
                        String litpic = jsonObject.getString("litpic");
                        String arcurl = jsonObject.getString("arcurl");

                        newsList.add(new NewsRaiders(aid, title, shorttitle, desc, pubdate, litpic, arcurl));
                    } catch (Exception e) {
                    }
                }

                isEmptyData = false;

            } catch (Exception e) {
                if (i > 10) {
                    break;
                }
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            }
        }
        return new Object[]{next, newsList};
    }

    public static Object[] getTopicData(JSONObject rs) {
        // Returns {Boolean next, List<BbsData>} for a thread list, using the same six-pass retry
        // as getBannerData.
        List<BbsData> bbsList = new ArrayList<BbsData>();
        boolean isEmptyData = true;
        boolean next = false;// 是否还有下一页
        for (int i = 0; isEmptyData; i++) {
            i++;
            bbsList.clear();
            try {
                next = rs.getBoolean("next");

                JSONArray array = rs.getJSONArray("data");
                for (int j = 0; j < array.length(); j++) {
                    try {
                        JSONObject jsonObject = array.getJSONObject(j);
                        String tid = jsonObject.getString("tid");
                        String subject = jsonObject.getString("subject");
                        String dateline = jsonObject.getString("dateline");
                        String author = jsonObject.getString("author");
                        String authoricon = jsonObject.getString("authoricon");
                        String views = jsonObject.getString("views");
                        String replies = jsonObject.getString("replies");

                        // tid must be numeric; otherwise Integer.parseInt throws and the thread is
                        // dropped.
                        bbsList.add(new BbsData(Integer.parseInt(tid), subject, dateline, author, authoricon, views, replies));
                    } catch (Exception e) {
                    }
                }

                isEmptyData = false;

            } catch (Exception e) {
                if (i > 10) {
                    break;
                }
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            }
        }
        return new Object[]{next, bbsList};
    }

    public static Object[] getTopicDetailData(JSONObject rs) {
        // Returns {Boolean next, List<BbsData>} for the posts of a thread. pid, tid and first must
        // each parse as ints, or that post is dropped.
        List<BbsData> bbsList = new ArrayList<BbsData>();
        boolean isEmptyData = true;
        boolean next = false;// 是否还有下一页
        for (int i = 0; isEmptyData; i++) {
            i++;
            bbsList.clear();
            try {
                next = rs.getBoolean("next");

                JSONArray array = rs.getJSONArray("data");
                for (int j = 0; j < array.length(); j++) {
                    try {
                        JSONObject jsonObject = array.getJSONObject(j);

                        String pid = jsonObject.getString("pid");
                        String tid = jsonObject.getString("tid");
                        String first = jsonObject.getString("first");
                        String subject = jsonObject.getString("subject");
                        String dateline = jsonObject.getString("dateline");
                        String author = jsonObject.getString("author");
                        String authoricon = jsonObject.getString("authoricon");
                        String views = jsonObject.getString("views");
                        String replies = jsonObject.getString("replies");
                        String message = jsonObject.getString("message");

                        // The last argument is the post's 1-based position within this page (j +
                        // 1), for example 3 for the third array item, not a number from the
                        // server.
                        bbsList.add(new BbsData(Integer.parseInt(pid), Integer.parseInt(tid), Integer.parseInt(first), subject, dateline, author, authoricon, views, replies, message, (j + 1)));
                    } catch (Exception e) {
                    }
                }

                isEmptyData = false;

            } catch (Exception e) {
                if (i > 10) {
                    break;
                }
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            }
        }
        return new Object[]{next, bbsList};
    }

    /**
     * 获取新闻资料库详情数据
     */
    public static NewsDetailInfo getNewsRaidersDetail(JSONObject rs, boolean isload) {
        // Fills one NewsDetailInfo from the top-level fields and the "bodyshipinarray" strings.
        // The same instance is returned even after all passes fail, possibly with only some
        // setters applied.
        NewsDetailInfo newsDetailInfo = new NewsDetailInfo();
        boolean isEmptyData = true;
        List<String> list = new ArrayList<String>();
        for (int i = 0; isEmptyData; i++) {
            i++;
            try {
                // Setters run in order, so if "url" is missing, aid and title are already set when
                // the pass fails.
                newsDetailInfo.setAid(rs.getString("aid"));
                newsDetailInfo.setTitle(rs.getString("title"));
                newsDetailInfo.setUrl(rs.getString("url"));
                newsDetailInfo.setPubdate(rs.getString("pubdate"));


                // Each array element is stored via toString(); an element that fails to read is
                // skipped without stopping the others.
                JSONArray jsonBodyshipinarray = rs.getJSONArray("bodyshipinarray");
                for (int j = 0; j < jsonBodyshipinarray.length(); j++) {
                    try {
                        if(jsonBodyshipinarray.get(j)!=null) {
                        	list.add(jsonBodyshipinarray.get(j).toString());
                        }
                    } catch (Exception e) {
                        e.toString();
                    }
                }
                // The list is attached only after the whole array was walked; additions happen
                // only in the pass that succeeds.
                newsDetailInfo.setList(list);

                 isEmptyData = false;

            } catch (Exception e) {
                if (i > 10) {
                    break;
                }
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            }
        }
        return newsDetailInfo;
    }

    /**
     * 删除我的礼包码拼接地址
     */
    public static String cardDelete(final String[][] paramMap) {
        // Builds the delete URL through getNewFullUrl, so paramMap may be null here.
        String tag = "m=apizhushou&a=cardboxdele";
        return getNewFullUrl(tag,paramMap);
    }

    /**
     * Returns the boolean "result" field. If it is missing or not a boolean, the 12 passes all
     * fail and false is returned.
     */
    public static boolean cardDelete(JSONObject rs) {
        boolean result = false;// 状态码
        boolean isEmptyData = true;

        for (int i = 0; isEmptyData; i++) {
            try {
                result = rs.getBoolean("result");
                isEmptyData = false;
            } catch (Exception e) {
                if (i > 10) {
                    break;
                }
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!礼包删除错误请看======>", e.toString());
            }
        }
        return result;
    }


    /**
     * 拼接我的礼包地址
     */
    public static String getMyCard(final String[][] paramMap) {
        // Builds the user's gift box URL on the NEW_HEAD_URL() base; a null paramMap adds no
        // parameters.
        String tag = "m=apizhushou&a=cardbox";
        return getNewFullUrl(tag,paramMap);
    }

    /**
     * 推广(启动页/首页广告)地址
     */
    public static String getAdvertisement() {
        // Takes no parameters; the action query is fixed on the NEW_COLLETC_URL base.
        return DataTypeMap.NetHeadURL.NEW_COLLETC_URL + "m=Advert&a=lists";
    }

    /**
     * 拼接礼包列表地址 (order: hot 热门推荐, new 最新礼包; keyword: 搜索礼包)
     */
    public static String getGiftList(final String[][] paramMap) {
        // Callers supply the order or keyword pairs; with null the bare list URL is returned.
        return getNewFullUrl("m=apizhushou&a=cardlist", paramMap);
    }

    /**
     * 拼接热门搜索礼包地址
     */
    public static String getSearchHot() {
        // Passes null, so no parameters beyond the tag are added.
        return getNewFullUrl("m=apizhushou&a=hotsearch", null);
    }

    /**
     * 拼接新接口全URL
     */
    public static String getNewFullUrl(String tag,final String[][] arg) {
        // The tag is joined directly after the head with no separator, then each pair becomes
        // "&name=value". For example, tag "m=apizhushou&a=cardbox" with {{"uid","7"}} yields head
        // + "m=apizhushou&a=cardbox&uid=7".
        String headUrl = DataTypeMap.NetHeadURL.NEW_HEAD_URL();
        String urlPath = headUrl + tag;
        if (arg != null) {
            for (String[] param : arg) {
                // param[0]：参数的名称 param[1]：参数值
                urlPath += "&" + param[0] + "=" + param[1];
            }
        }
        return urlPath;
    }

    /**
     * 拼接全URL
     */
    public static String getFullUrl(String tag,final String[][] arg) {
        // Same joining rules as getNewFullUrl, but on the HEAD_URL constant instead of the
        // NEW_HEAD_URL() call.
        String headUrl = DataTypeMap.NetHeadURL.HEAD_URL;
        String urlPath = headUrl + tag;
        if (arg != null) {
            for (String[] param : arg) {
                // param[0]：参数的名称 param[1]：参数值
                urlPath += "&" + param[0] + "=" + param[1];
            }
        }
        return urlPath;
    }

    /**
     * Parses a list into NewsRaiders built with setters, in a single pass like getMyCardData. The
     * arcurl value is not stored.
     */
    public static List<NewsRaiders> getTujianData(JSONObject rs) {
        List<NewsRaiders> tujianDataList = new ArrayList<NewsRaiders>();
        boolean isEmptyData = true;
        for (int i = 0; isEmptyData; i++) {
            tujianDataList.clear();
            try {
                JSONArray data = rs.getJSONArray("data");
                for (int j = 0; j < data.length(); j++) {
                    try {
                        JSONObject jsonObject = data.getJSONObject(j);
                        String title = jsonObject.getString("title");
                        String shorttitle = jsonObject.getString("shorttitle");
                        String aid = "0";
                        // A present but empty "aid" becomes "0"; a missing one throws and drops
                        // the item.
                        if (jsonObject.getString("aid") != null && !jsonObject.getString("aid").equals("")) {
                            aid = jsonObject.getString("aid");
                        }
                        String description = jsonObject.getString("description");
                        String litpic = jsonObject.getString("litpic");
                        String pubdate = jsonObject.getString("pubdate");
                        // 条目缺少arcurl时跳过
                        jsonObject.getString("arcurl");
                        NewsRaiders tujian = new NewsRaiders();
                        tujian.setAid(aid);
                        tujian.setTitle(title);
                        tujian.setShortTitle(shorttitle);
                        tujian.setDesc(description);
                        tujian.setLitpic(litpic);
                        tujian.setPubdate(pubdate);
                        tujianDataList.add(tujian);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("获取获取宠物大全数据错误请看======>", e.toString());
            }
            // Cleared unconditionally, so the loop makes one pass only.
            isEmptyData = false;
        }
        return tujianDataList;
    }

    /**
     * 拼接文章专题地址
     */
    public static String getsubZhuanji(final String[][] paramMap) {
        // paramMap must be non-null; values are appended verbatim after the fixed heji query.
        String urlPath = DataTypeMap.NetHeadURL.NEW_COLLETC_URL + "m=heji&a=view";

        for (String[] param : paramMap) {
            // param[0]：参数的名称 param[1]：参数值
            urlPath += "&" + param[0] + "=" + param[1];
        }

        return urlPath;
    }

    /**
     * 拼接论坛专题地址
     */
    public static String getTopic(final String[][] paramMap) {
        // Uses a fixed forum API base instead of a DataTypeMap constant; paramMap must be
        // non-null.
        String urlPath = "http://bbs.portal-dev.example/api/zhushouapi.php?action=list";

        for (String[] param : paramMap) {
            // param[0]：参数的名称 param[1]：参数值
            urlPath += "&" + param[0] + "=" + param[1];
        }

        return urlPath;
    }

    /**
     * 获取游戏列表数据
     */
    public static List<AppListItemData> getAppList(JSONObject rs,Context context) {
        // Parses the app/game list. Most fields are required per item, while rank, versioncode and
        // size have fallbacks, so a blank value in one of them does not drop the item.
        List<AppListItemData> appItemList = new ArrayList<AppListItemData>();
        boolean isEmptyData = true;
        for (int i = 0; isEmptyData; i++) {
            // Same double increment as getBannerData, giving at most six passes.
            i++;
            appItemList.clear();
            try {
                JSONArray array = rs.getJSONArray("data");
                for (int j = 0; j < array.length(); j++) {
                    try {
                        JSONObject jsonObject = array.getJSONObject(j);

                        int appId = jsonObject.getInt("id");
                        String appName = jsonObject.getString("title");
                        String shortName = "";
                        String appToken = jsonObject.getString("token");
                        String imageUrl = jsonObject.getString("icon");
                        String versionName = jsonObject.getString("versions");
                        int classId = jsonObject.getInt("classid");
                        // The value is discarded; reading it only makes "channel" a required key,
                        // so items lacking it are dropped.
                        jsonObject.getString("channel");
                        String packageName = jsonObject.getString("appkey");
                        String typename = jsonObject.getString("typename");  //标签
                        String remark = jsonObject.getString("remark");    //图文标签
                        String zq = jsonObject.getString("zq");  //游戏系列
                        int did = jsonObject.getInt("did");
                        int grade;
                        // An empty rank means 0. Otherwise the text is trimmed and parsed, so " 4
                        // " gives 4, while "4.5" throws and drops the item.
                        if ("".equals(jsonObject.getString("rank"))) grade = 0;
                        else grade = Integer.parseInt(jsonObject.getString("rank").trim());
                        //从server取versioncode应该是integer，需要判断下，假如是空，default设为0
                        int versionCode;
                        // Same rule as rank: "" gives 0, " 12 " gives 12, and non-integer text
                        // drops the item.
                        if ("".equals(jsonObject.getString("versioncode"))) versionCode = 0;
                        else versionCode = Integer.parseInt(jsonObject.getString("versioncode").trim());
                        float size = 0;
                        // Unlike rank, any failure here (missing key, non-numeric text) falls back
                        // to 0 instead of dropping the item.
                        try {
                            if ("".equals(jsonObject.getString("size"))) size = 0;
                            else size = (float) jsonObject.getDouble("size");
                        } catch (Exception e) {
                            size = 0;
                        }
                        // Both must be JSON booleans or strings "true"/"false"; anything else
                        // drops the item.
                        boolean zt = jsonObject.getBoolean("zt");
						boolean ka = jsonObject.getBoolean("ka");

                        // shortName is always empty and the last argument is always null for items
                        // built here.
                        AppListItemData appData = new AppListItemData(appId, appName, shortName, imageUrl, versionName, size, grade, classId, appToken, packageName, versionCode,zt,ka, typename, remark, did, zq, null);

                        appItemList.add(appData);
                    } catch (Exception e) {
                    }
                }

                isEmptyData = false;
            } catch (Exception e) {
                if (i > 10) {
                    break;
                }
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            }
        }

        return appItemList;
    }



    /**
     * 拼接获取评论数据接口地址
     */
    public static String getComment(final String[][] map) {
        // Only param[1] of each entry is used; each one adds an aid with a fixed page size of 10
        // and page 1. For example, {{"aid","42"}} gives "...a=lists&aid=42&pagesize=10&page=1",
        // and two entries would repeat the whole suffix.
        String urlPath = DataTypeMap.NetHeadURL.NEW_COMMENT+"m=apizhushou&a=lists";
        for(String[] param: map){
        	urlPath += "&aid="+param[1]+"&pagesize=10&page=1";
        }
        
        return urlPath;
    }

    /**
     * 获取sns头像接口地址
     */
    public static String getUserInfoFace(int uid) {
        // The uid is appended after a fixed size=middle query.
        return "http://ucenter.portal.example/avatar.php?size=middle&uid=" + uid;
    }
    
    
    
    
    /**
     * Reports hot-search entries (short title and icon) through backcall, or calls errorBackcall
     * when "data" is absent.
     */
    public static void getSearchKeyWordsData(final GetDataBackcall getDataBackcall, JSONObject rs) {

        List<SearchHotData> appList = null;
        try {
            if (!rs.has("data")) {
                // This is the only path that uses errorBackcall; every other path ends in
                // backcall.
                getDataBackcall.errorBackcall(null);
                return;
            }
            JSONArray array = rs.getJSONArray("data");
            // The list is created only after "data" was read as an array. If that read throws,
            // appList stays null and backcall receives null. An empty array gives an empty list.
            appList = new ArrayList<SearchHotData>();
            if (array.length() > 0) {
                for (int n = 0; n < array.length(); n++) {
                    try {
                        SearchHotData searchHotData = new SearchHotData();
                        JSONObject jsonObject = array.getJSONObject(n);
                        searchHotData.setAppName(jsonObject.getString("shorttitle"));
                        searchHotData.setIcon_url(jsonObject.getString("icon"));
                        appList.add(searchHotData);
                    } catch (Exception e) {
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Items without "shorttitle" or "icon" were skipped, so the list may be shorter than the
        // array.
        getDataBackcall.backcall(appList);
    }


    /**
     * 获取新闻资料库搜索列表数据
     */

    public static void getNewsRaidersSearchData(GetDataBackcall getDataBackcall ,JSONObject rs) {
        // Same parsing as getNewsRaidersData, with the same six-pass retry, but the result goes to
        // the callback.
        List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
        boolean isEmptyData = true;
        boolean next = false;// 是否还有下一页
        for (int i = 0; isEmptyData; i++) {
            i++;
            newsList.clear();
            try {
                next = rs.getBoolean("next");

                JSONArray array = rs.getJSONArray("data");
                for (int j = 0; j < array.length(); j++) {
                    try {
                        JSONObject jsonObject = array.getJSONObject(j);
                        String aid = jsonObject.getString("aid");
                        String title = jsonObject.getString("title");
                        String shorttitle = jsonObject.getString("shorttitle");
                        String desc = jsonObject.getString("description");
                        String pubdate = jsonObject.getString("pubdate");
                        String litpic = jsonObject.getString("litpic");
                        String arcurl = jsonObject.getString("arcurl");

                        newsList.add(new NewsRaiders(aid, title, shorttitle, desc, pubdate, litpic, arcurl));
                    } catch (Exception e) {
                    }
                }

                isEmptyData = false;

            } catch (Exception e) {
                if (i > 10) {
                    break;
                }
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            }
        }
        // Order here is {List<NewsRaiders>, Boolean next}, the reverse of getNewsRaidersData's
        // return value. After all passes fail, the callback still receives an empty list and
        // false.
        getDataBackcall.backcall(new Object[]{newsList, next});
    }
}
