/*
 * Receives from Html.fromHtml the tags it does not handle itself and acts only on myfont, url and
 * dt. An opening tag pushes its output offset and, for myfont and url, its attributes onto
 * tagList; the matching close pops the newest entry of that name and works on the text between the
 * two offsets. Closing myfont sets color and size spans on the output directly, while dt and url
 * only record their range and text in baseSpanInfos for SpanedStruct to make tappable. HtmlParse
 * creates a fresh handler for each parse.
 */
package com.ixtano.util.html;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.xml.sax.XMLReader;

public class HtmlTagHandler implements  Html.TagHandler{
    // 支持的标签
    public enum TAG_HTML{
        MY_FONT("myfont"),URL("url"),DT("dt");

        TAG_HTML(String tag){
            name =tag;
        }
        String name;
        public String getTag(){
            return  name;
        }

        /**
         * Exact, case-sensitive match on the tag name; any other tag gives null, which handleTag
         * ignores.
         */
        public static TAG_HTML getTagHtml(String tag){
            for (TAG_HTML tagHtml:TAG_HTML.values()) {
                if(tagHtml.getTag().equals(tag)){
                    return tagHtml;
                }
            }
            return  null;
        }
    }

    /**
     * 标签信息
     */
    public class  ElementInfo{
        /**
         * Output length when the tag opened, which is where its span starts.
         */
        public int mStartIndex;
        ElementInfo(int startIndex,String tagType,HashMap<String, String> attributes){
            this.mStartIndex =startIndex;
            mTagType =tagType;
            mAttributes = attributes;
        }
        public String mTagType;
        public HashMap<String,String> mAttributes;
    }
    /**
     * Maps dt text to its dd description, from HtmlParse.getClickMap; it is untyped, so
     * endDtHandleTag casts the value.
     */
    HashMap mDtDescriptions;
    /**
     * Stack of open tags: pushed on open, and the newest entry of the same name is taken off on
     * close.
     */
    private final List<ElementInfo> tagList = new ArrayList<>();
    /**
     * Filled in closing order, so an inner dt or url is listed before the outer one.
     */
    public  List<BaseSpanInfo> baseSpanInfos = new ArrayList<>();
    public HtmlTagHandler(HashMap<String, String> dtDescriptions) {
        mDtDescriptions = dtDescriptions;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        Log.d("handleTag == ",tag);
        // 标签解析
        TAG_HTML tagHtml = TAG_HTML.getTagHtml(tag);
        if(tagHtml == null){
            return;
        }

        switch (tagHtml){
            case MY_FONT:{
                parseMyFont(opening,tag,output,xmlReader);
                break;
            }
            case DT:{
                parseDT(opening,tag,output,xmlReader);
                break;
            }
            case URL:{
                parseUrl(opening,tag,output,xmlReader);
                break;
            }
        }

    }
    // 自定义字体处理
    public void parseMyFont(boolean opening, String tag, Editable output, XMLReader xmlReader){
        // 一个标签开始
        if(opening){

            // Attributes are read at open and kept in the entry, since the closing call gets them
            // back only from tagList.
            HashMap<String, String> attributes = parseAttributes(xmlReader);//标签属性的解析
            addTagHash(tag,output.length(),attributes);
        }else{
            // 一个标签结束
            ElementInfo elementInfo = removeStartTag(tag);
            if(elementInfo != null) {
                endMyFontHandleTag(elementInfo.mStartIndex, tag, output, xmlReader, elementInfo.mAttributes);
            }
        }
    }

    // dt点击事件处理
    public void parseDT(boolean opening, String tag, Editable output, XMLReader xmlReader){
        // 一个标签开始
        if(opening){

            // dt needs no attributes; the stored null is compared safely through Objects.equals in
            // addTagHash.
            addTagHash(tag,output.length(),null);
        }else{
            // 一个标签结束
            ElementInfo elementInfo = removeStartTag(tag);
            if(elementInfo != null) {
                endDtHandleTag(elementInfo.mStartIndex, tag, output, xmlReader, elementInfo.mAttributes);
            }
        }
    }


    // 超连接处理
    public void parseUrl(boolean opening, String tag, Editable output, XMLReader xmlReader){
        // 一个标签开始
        if(opening){
            HashMap<String, String> attributes = parseAttributes(xmlReader);//标签属性的解析
            addTagHash(tag,output.length(),attributes);
        }else{
            // 一个标签结束
            ElementInfo elementInfo = removeStartTag(tag);
            if(elementInfo != null) {
                endUrlHandleTag(elementInfo.mStartIndex, tag, output, xmlReader, elementInfo.mAttributes);
            }
        }

    }

    // 记录开始标签，同一位置的同名标签只记录一次
    public void addTagHash(String tag,int startIndex,HashMap<String, String> attributes){

        boolean isNew =true;
        final int length =tagList.size();
        for(int i =length -1;i>=0;i--){
            ElementInfo elementInfo = tagList.get(i);
            // A second open of the same tag at the same offset with the same attributes is
            // treated as a duplicate and dropped; a nested one with other attributes is kept.
            if(elementInfo.mTagType.equals(tag) && elementInfo.mStartIndex == startIndex
                    && Objects.equals(elementInfo.mAttributes, attributes)){
                // 表示已经处理了
                isNew =false;
                break;
            }
        }

        // 存起来
        if(isNew) {
            ElementInfo elementInfo = new ElementInfo(startIndex,tag,attributes);
            tagList.add(elementInfo);
        }
    }

    // 获取标签开始标签及属性
    public ElementInfo  removeStartTag(String tag){
        //查找
        final int length =tagList.size();
        // Newest first, so nested tags of the same name close innermost first; returns null when a
        // close has no open, and callers then do nothing.
        for(int i =length -1;i>=0;i--){
            ElementInfo elementInfo =tagList.get(i);
            if(elementInfo.mTagType.equals(tag) ){
                return tagList.remove(i);
            }
        }
        return null;
    }
    public void endMyFontHandleTag(int startIndex,String tag, Editable output, XMLReader xmlReader,HashMap<String, String> attributes) {
        // 找到myfont的结束标签，把attributes中属性取出来，替换标签的内容为一个Span
        int end = output.length();
        String color = attributes.get("color");
        String sizeWithPx = attributes.get("size");
        // Expects a size such as "36px": splitting on px leaves "36", parsed as an absolute pixel
        // size; color is applied only when present.
        String[] split = sizeWithPx.split("px");
        String size = split[0];

        if (!TextUtils.isEmpty(color)) {
            // Both spans cover the text appended between the open and the close.
            output.setSpan(new ForegroundColorSpan(Color.parseColor(color)), startIndex, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(size)) {
            output.setSpan(new AbsoluteSizeSpan(Integer.parseInt(size)), startIndex, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void endDtHandleTag(int startIndex,String tag, final Editable output, XMLReader xmlReader,HashMap<String, String> attributes) {
        // 找到dt的结束标签，记录可点击的文字及其描述
        int end = output.length();
        // The dt's visible text is the key for its description; descr is null when no key equals
        // it exactly.
        String dtStr =output.toString().substring(startIndex,end);
        String descr =(String)mDtDescriptions.get(dtStr);

        // SpanedStruct later uses these offsets to attach a ClickableSpan.
        ClickSpanInfo clickSpanInfo =new ClickSpanInfo(startIndex, end,dtStr,descr);
        baseSpanInfos.add(clickSpanInfo);
    }


    public void endUrlHandleTag(int startIndex,String tag,Editable output, XMLReader xmlReader,HashMap<String, String> attributes) {
        // 找到url的结束标签，记录链接地址和颜色
        int end = output.length();

        String urlPath = attributes.get("href");
        String color = attributes.get("color");
        UrlSpanInfo urlSpanInfo = null;
        // An empty string means no color, which UrlSpanInfo.getColor turns into 0; the url tags
        // HtmlParse builds carry no color attribute.
        if(!TextUtils.isEmpty(color)) {
            urlSpanInfo = new UrlSpanInfo(startIndex, end,output.toString().substring(startIndex,end), urlPath, color);
        }else{
            urlSpanInfo = new UrlSpanInfo(startIndex, end,output.toString().substring(startIndex,end), urlPath,"");
        }
        baseSpanInfos.add(urlSpanInfo);
    }


    /**
     * Reads the attributes of the element just opened through private fields of the reader's
     * class, reached by reflection; if a field is missing or any step throws, the exception is
     * swallowed and the map holds only the pairs read so far, possibly none.
     */
    private HashMap<String, String> parseAttributes(final XMLReader xmlReader) {
        HashMap<String, String> mAttributes = new HashMap<>();
        try {
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            // Used as the number of attributes, not of array slots.
            int len = (Integer) lengthField.get(atts);

            // For attribute i the name is at data[5i+1] and the value at data[5i+4], so the second
            // attribute (i = 1) uses data[6] and data[9].
            for(int i = 0; i < len; i++) {
                // 每个属性占5个位置：第2个是属性名，第5个是属性值
                mAttributes.put(data[i * 5 + 1], data[i * 5 + 4]);
            }
        } catch (Exception ignored) { }
        return mAttributes;
    }
}
