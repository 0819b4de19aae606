/*
 * Builds the form-encoded POST body for the "postrecent" action, whose reply is read as
 * PostRecentResult. Each of the four constructors sets type, uid, a dateline taken from the
 * current clock, the message and a comma-joined photo string, then fills only the extra fields of
 * its own variant. Fields a constructor does not touch keep Java defaults, null for strings and 0
 * for ints. As a result, each variant sends a different subset of values.
 */
package cn.nordenex.item.recent;

import cn.nordenex.entity.PostRecentResult;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 新增动态
 */
@Invokeable(action = "postrecent", bodyFormat = BodyFormat.Form, method = Method.Post, responseType = PostRecentResult.class)
public class CreateRecent {
    @Property
    public int type; // 动态类型
    @Property
    public String uid; // UID
    @Property
    public String dateline; // 时间
    @Property
    public String message; // 正文
    /**
     * Holds the urls list joined with commas in list order, with no trailing comma; an empty list
     * gives an empty string.
     */
    @Property
    public String photo; // 图片地址,多个使用逗号隔开
    @Property
    public String address; // 开课地点
    @Property
    public String time; // 开课时间
    @Property
    public String title; // 动态标题
    @Property
    public int width; // 图片1品质
    @Property
    public int height; // 图片2品质
    @Property
    public int name_long; // 图片3品质
    @Property
    public int albumid; // 作品图片ID
    @Property
    public String arttype; // 画种
    @Property
    public String caizhi; // 材质
    @Property
    public String age; // 岁数
    @Property
    public String video; // 视频地址

    /**
     * This variant fixes type to 1 and also sets title, width, height, name_long, albumid,
     * arttype, caizhi and age. Its address, time and video fields stay null.
     */
    public CreateRecent(String uid, String title, String message, ArrayList<String> urls, int width, int height, int name_long, String age, int albumid, String arttype, String caizhi) {
        this.type = 1;
        this.uid = uid;
        // DateFormat.getDateTimeInstance uses the JVM's default locale and time zone, so the same
        // moment can produce different text on different devices.
        this.dateline = DateFormat.getDateTimeInstance().format(new Date());
        this.title = title;
        this.message = message;
        StringBuilder photoBuilder = new StringBuilder();
        // isFirst suppresses the separator before the first url, so ["a.jpg", "b.jpg"] yields
        // "a.jpg,b.jpg". A null urls list throws NullPointerException in the for-each.
        boolean isFirst = true;
        for (String url: urls) {
            if (isFirst) {
                isFirst = false;
            } else {
                photoBuilder.append(',');
            }
            photoBuilder.append(url);
        }
        this.photo = photoBuilder.toString();
        this.width = width;
        this.height = height;
        this.name_long = name_long;
        this.albumid = albumid;
        this.arttype = arttype;
        this.caizhi = caizhi;
        this.age = age;
    }

    /**
     * This variant takes type from the caller and adds address and time. Title, video, albumid and
     * the other int fields keep their defaults.
     */
    public CreateRecent(int type, String uid, String message, ArrayList<String> urls, String address, String time) {
        this.type = type;
        this.uid = uid;
        this.dateline = DateFormat.getDateTimeInstance().format(new Date());
        this.message = message;
        StringBuilder photoBuilder = new StringBuilder();
        boolean isFirst = true;
        for (String url: urls) {
            if (isFirst) {
                isFirst = false;
            } else {
                photoBuilder.append(',');
            }
            photoBuilder.append(url);
        }
        this.photo = photoBuilder.toString();
        this.address = address;
        this.time = time;
    }

    /**
     * Minimal variant: only type, uid, dateline, message and photo are set.
     */
    public CreateRecent(int type, String uid, String message, ArrayList<String> urls) {
        this.type = type;
        this.uid = uid;
        this.dateline = DateFormat.getDateTimeInstance().format(new Date());
        this.message = message;
        StringBuilder photoBuilder = new StringBuilder();
        boolean isFirst = true;
        for (String url: urls) {
            if (isFirst) {
                isFirst = false;
            } else {
                photoBuilder.append(',');
            }
            photoBuilder.append(url);
        }
        this.photo = photoBuilder.toString();
    }

    /**
     * This variant fixes type to 6 and sets the video string alongside the joined photo urls.
     */
    public CreateRecent(String uid, String message, ArrayList<String> urls, String video) {
        this.type = 6;
        this.uid = uid;
        this.dateline = DateFormat.getDateTimeInstance().format(new Date());
        this.message = message;
        StringBuilder photoBuilder = new StringBuilder();
        boolean isFirst = true;
        for (String url: urls) {
            if (isFirst) {
                isFirst = false;
            } else {
                photoBuilder.append(',');
            }
            photoBuilder.append(url);
        }
        this.photo = photoBuilder.toString();
        this.video = video;
    }
}
