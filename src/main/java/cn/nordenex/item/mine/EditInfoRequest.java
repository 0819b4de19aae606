/*
 * Flattens a MyInfo profile into the flat @Property strings of a form-encoded editinfo POST whose
 * reply is a OneBooleanResult. The constructor copies plain fields directly and lifts uid and
 * avatar out of the nested user object. It splits each of the nested jg and xjd objects into four
 * fields. A nested object that is null leaves its fields null instead of failing. birth is
 * converted to milliseconds when ToolUtils returns a value and is otherwise passed through as
 * given.
 */
package cn.nordenex.item.mine;

import cn.nordenex.entity.MyInfo;
import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;
import cn.nordenex.utils.ToolUtils;

@Invokeable(action = "editinfo",bodyFormat = BodyFormat.Form,method = Method.Post,responseType = OneBooleanResult.class)
public class EditInfoRequest {

    @Property
    public String lp;

    @Property
    public String zc;

    @Property
    public String uid; // userID

    @Property
    public String avatar; // 头像地址

    @Property
    public String xm; // 姓名

    @Property
    public String ym; // 别名

    @Property
    public String birth; // 出生日期 时间戳形式字符串

    @Property
    public String intro; // 简介

    @Property
    public String sex; // 性别

    @Property
    public String identity;

    @Property
    public String tag;

    @Property
    public String jgprovince; // 籍贯省

    @Property
    public String jgcity; // 籍贯市

    @Property
    public String jgarea; // 籍贯县

    @Property
    public String jglocation; // 籍贯详细地址

    @Property
    public String xjdprovince; // 现居省

    @Property
    public String xjdcity; // 现居市

    @Property
    public String xjdarea; // 现居县

    @Property
    public String xjdlocation; // 现居地详细地址

    @Property
    public String school; // 毕业学校

    @Property
    public String xl; // 学历

    @Property
    public String sc; // 擅长 画种，多个以逗号隔开

    @Property
    public String jgzw; // 经过职务

    @Property
    public String teacher; // 授课老师

    @Property
    public String address; // 工作室地址

    @Property
    public String circle; // 当地艺术圈

    /**
     * myInfo itself must not be null: reading myInfo.user would throw a NullPointerException
     * before any field is set.
     */
    public EditInfoRequest(MyInfo myInfo) {

        // With no user object, both uid and avatar stay null.
        if(myInfo.user!=null){
            this.uid=myInfo.user.uid;
            this.avatar=myInfo.user.avatar;
        }

        this.xm=myInfo.xm;
        this.ym=myInfo.ym;

        // A null return means no millisecond string was produced. That null is not stored, and the
        // raw birth text is used instead, which may itself be null.
        String millisStr= ToolUtils.getMillisFromdateStr(myInfo.birth);
        if(millisStr!=null){
            this.birth=millisStr;
        }else {
            this.birth=myInfo.birth;
        }

        this.intro=myInfo.intro;
        this.sex=myInfo.sex;
        this.identity=myInfo.identity;
        this.tag=myInfo.tag;

        // jg and xjd name their detail field differently (jglocation, xjdlocation), so each block
        // reads its own field name.
        if(myInfo.jg!=null){
            this.jgprovince=myInfo.jg.province;
            this.jgcity=myInfo.jg.city;
            this.jgarea=myInfo.jg.area;
            this.jglocation=myInfo.jg.jglocation;
        }

        if(myInfo.xjd!=null){
            this.xjdprovince=myInfo.xjd.province;
            this.xjdcity=myInfo.xjd.city;
            this.xjdarea=myInfo.xjd.area;
            this.xjdlocation=myInfo.xjd.xjdlocation;
        }

        this.school=myInfo.school;
        this.xl=myInfo.xl;
        this.sc=myInfo.sc;
        this.jgzw=myInfo.jgzw;
        this.teacher=myInfo.teacher;
        this.address=myInfo.address;
        this.circle=myInfo.circle;

    }

}
