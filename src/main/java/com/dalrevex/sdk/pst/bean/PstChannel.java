/*
 * Holds one channel entry that Gson fills from JSON and that can be passed around as Serializable.
 * Gson matches unannotated fields by their Java name and annotated ones by the snake_case key.
 * Keys missing from the JSON leave Java defaults, so ints stay 0, booleans false and strings null.
 * toString renders every field back as a JSON-like string.
 */
package com.dalrevex.sdk.pst.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PstChannel implements Serializable {
    /**
     * ad : 这里是推广文案
     * cft : 2
     * name : 洛克现金
     * pid : 374
     * pw : 100
     * spw : 系统赔付：100元
     * is_outside_browser : false
     */
    public String ad;
    public int cft;
    public String name;
    public String icon;
    public int pid;
    public String pw;
    public String spw;

    @SerializedName("is_outside_browser")
    public boolean isOutsideBrowser;
    /**
     * Typed as an int, unlike the other is_ flags, so the JSON must carry a number here; a true or
     * false token would make Gson fail to parse.
     */
    @SerializedName("is_pay_switch")
    public int isPaySwitch;
    /**
     * "is_first": true,
     * "first_tag": "首充必赚",
     */
    @SerializedName("is_first")
    public boolean isFirst;
    @SerializedName("first_tag")
    public String firstTag;
    @SerializedName("is_last")
    public boolean isLast;
    @SerializedName("points")
    public String points;

    /**
     * "points_desc": "再赚12.3电池",
     * "first_desc": "已赚12.3电池",
     * "sum_desc": "累赚：5.3电池"
     */
    @SerializedName("points_desc")
    public String pointsDesc;
    @SerializedName("first_desc")
    public String firstDesc;
    @SerializedName("sum_desc")
    public String sumDesc;
    @SerializedName("is_sum")
    public boolean isSum;

    /**
     * ad_tag : 广告
     */
    @SerializedName("ad_tag")
    public String adTag;

    @SerializedName("sum_tag")
    public String sumTag;
    @Override
    public String toString() {
        // Keys use the Java field names, so isOutsideBrowser appears where the JSON had
        // is_outside_browser. Strings are wrapped in quotes as they are, so a null name prints as
        // "name":"null", the text null rather than JSON null.
        return "{" +
                "\"ad\":\"" + ad + "\"" +
                ", \"cft\":" + cft +
                ", \"name\":\"" + name + "\"" +
                ", \"icon\":\"" + icon + "\"" +
                ", \"pid\":" + pid +
                ", \"pw\":\"" + pw + "\"" +
                ", \"spw\":\"" + spw + "\"" +
                ", \"isOutsideBrowser\":" + isOutsideBrowser +
                ", \"isFirst\":" + isFirst +
                ", \"isLast\":" + isLast +
                ", \"isPaySwitch\":" + isPaySwitch +
                ", \"isSum\":" + isSum +
                ", \"firstTag\":\"" + firstTag + "\"" +
                ", \"points\":\"" + points + "\"" +
                ", \"pointsDesc\":\"" + pointsDesc + "\"" +
                ", \"firstDesc\":\"" + firstDesc + "\"" +
                ", \"sumDesc\":\"" + sumDesc + "\"" +
                ", \"sumTag\":\"" + sumTag + "\"" +
                ", \"adTag\":\"" + adTag + "\"" +
                ", \"isConfirm\":" + isConfirm +
                ", \"confirmUi\":\"" + confirmUi + "\"" +
                '}';
    }

    /**
     * Declared after toString but still read by it; field order has no effect on Gson mapping, and
     * the output follows the concatenation order above.
     */
    @SerializedName("is_confirm")
    public boolean isConfirm;
    @SerializedName("confirm_ui")
    public String confirmUi;

}
