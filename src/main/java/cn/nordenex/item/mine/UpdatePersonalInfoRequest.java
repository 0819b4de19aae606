/*
 * A second editinfo descriptor, sent as a form-encoded POST whose reply is read as Boolean rather
 * than EditInfoRequest's OneBooleanResult. It has no constructor, so every field keeps its default
 * (null for strings, 0 for sex and uid) until a caller sets the public fields.
 */
package cn.nordenex.item.mine;

import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "editinfo", bodyFormat = BodyFormat.Form, method = Method.Post, responseType = Boolean.class)
public class UpdatePersonalInfoRequest {

    @Property
    public String avatar;

    @Property
    public String birthcity;

    @Property
    public String birthprovince;

    @Property
    public String edu;

    @Property
    public String email;

    @Property
    public String goodat;

    @Property
    public String intro;

    @Property
    public String mec;

    @Property
    public String mobile;

    @Property
    public String name;

    @Property
    public String residecity;

    @Property
    public String resideprovince;

    @Property
    public String school;

    /**
     * sex and uid are ints here, while EditInfoRequest holds them as strings.
     */
    @Property
    public int sex;

    @Property
    public int uid;

}
