/*
 * Reads update details from an XML stream with Android's pull parser and keeps them in a
 * serializable value object. parse walks the parser events once. When it meets an android start
 * tag it creates an Update, then copies the text of each recognised child tag into the matching
 * setter. The fields form two groups: one for the application release and one for the database
 * release, each with a code, a name, a download address and a log.
 */
package cn.lorvaria.fighters98assist.data;

import android.util.Xml;

import cn.lorvaria.fighters98assist.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *
 * 描述：更新信息xml文件的解析
 *
 */
public class Update implements Serializable  {

    public static final String NODE_ROOT = "dotaartifact";
    /**
     * Charset handed to setInput for decoding the stream.
     */
    public static final String UTF8 = "UTF-8";
    private int versionCode;
    private String versionName;

    private String downloadUrl;


    private String updateLog;
    private String downmakerUrl;

    private int dbVersionCode;
    private String dbVersionName;

    private String dbDownloadUrl;


    private String dbUpdateLog;


	/**
	 * The caller gives up the stream here: the finally block closes it whether parsing ends
	 * normally or not. An IOException reaches the caller, but a malformed document does not.
	 */
	public static Update parse(InputStream is) throws IOException  {
        Update update =null;

        //用pull解析器解析xml文件
        XmlPullParser parser =  Xml.newPullParser();
        try {

            parser.setInput(is, UTF8);


            int type = parser.getEventType();
            //读到xml最后一行
            while(type!=XmlPullParser.END_DOCUMENT){

                // getName gives null for text and end-of-document events, so the name is only
                // compared inside the START_TAG case.
                String nodeValue = parser.getName();
                switch (type) {
                    case XmlPullParser.START_TAG:
                        // Tags before the first android element are skipped because update is
                        // still null. A later android element replaces the object and drops the
                        // values gathered under the earlier one.
                        if ( nodeValue.equalsIgnoreCase("android") ) {
                            update = new Update();
                        }
                        if ( update != null ) {
							// Tag names match case-insensitively, so versionCode and VERSIONCODE
							// fill the same field.
							if ( nodeValue.equalsIgnoreCase("versionCode") ) {
                                // The element text is converted by StringUtils.toInt, with 0
                                // passed as its second argument.
                                update.setVersionCode(StringUtils.toInt(parser.nextText(), 0));
                            }
							else if ( nodeValue.equalsIgnoreCase("versionName") ) {
                                // nextText leaves the parser on this element's end tag, so the
                                // next() call below moves past it rather than reading the text
                                // again.
                                update.setVersionName(parser.nextText());
                            }
							else if ( nodeValue.equalsIgnoreCase("downloadUrl") ) {
                                update.setDownloadUrl(parser.nextText());
                            }
							else if ( nodeValue.equalsIgnoreCase("updateLog") ) {
                                update.setUpdateLog(parser.nextText());
                            }
                            else if ( nodeValue.equalsIgnoreCase("dbversionCode") ) {
                                update.setDbVersionCode(StringUtils.toInt(parser.nextText(), 0));
                            }
                            else if ( nodeValue.equalsIgnoreCase("dbversionName") ) {
                                update.setDbVersionName(parser.nextText());
                            }
                            else if ( nodeValue.equalsIgnoreCase("dbdownloadUrl") ) {
                                update.setDbDownloadUrl(parser.nextText());
                            }
                            else if ( nodeValue.equalsIgnoreCase("dbupdateLog") ) {
                                update.setDbUpdateLog(parser.nextText());
                            }

                        }
                        break;
                }
                //下读一个，解析结束后，会自动跳到结束标签位置，所有读到结束标签时，下面的 parser.next() 执行后，将读完结束
                type = parser.next();

            }
        } catch (XmlPullParserException e) {
            // A parser error is only printed. The method then returns whatever was built so far,
            // which may be null or only partly filled.
            e.printStackTrace();
        } finally{
            if(is!=null){
                is.close();
            }
        }
    // Null when the stream had no android element.
    return update;
    }

    /**
     * 获取版本代号
     * @return
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * 设置版本代号
     * @param versionCode
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * 获取版本名
     * @return
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * 设置版本名
     * @param versionName
     */
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * 获取下载url
     * @return
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * 设置下载url
     * @param downloadUrl
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * 获取更新日志
     * @return updateLog
     */
    public String getUpdateLog() {
        return updateLog;
    }

    /**
     * 设置更新日志
     * @param str
     */
    public void setUpdateLog(String str) {
        this.updateLog = str;
    }

    /**
     * 获取自动更新连接
     * @return
     */
    public String getDownmakerUrl() {
        return downmakerUrl;
    }

    /**
     * 设置自动更新连接
     * @param downmakerUrl
     */
    public void setDownmakerUrl(String downmakerUrl) {
        this.downmakerUrl = downmakerUrl;
    }

    //------------数据库更新-------------------------
    public int getDbVersionCode() {return dbVersionCode;}

    public void setDbVersionCode(int dbVersionCode) {this.dbVersionCode = dbVersionCode;}

    public String getDbVersionName() {return dbVersionName;}

    public void setDbVersionName(String dbVersionName) {this.dbVersionName = dbVersionName;}

    public String getDbDownloadUrl() {return dbDownloadUrl;    }

    public void setDbDownloadUrl(String dbDownloadUrl) {this.dbDownloadUrl = dbDownloadUrl;}

    public String getDbUpdateLog() {return dbUpdateLog;}

    public void setDbUpdateLog(String dbUpdateLog) {this.dbUpdateLog = dbUpdateLog;}
    //----------------------------------------
}
