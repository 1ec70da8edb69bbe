package com.ixtano.util.html;

import android.text.Html;
import android.text.Spanned;

import com.sysaro.msdk.SYSARO;
import com.ixtano.util.device.SODensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlParse {

    //dt解析
    public static  HashMap<String, String> getClickMap(String documentDescr){
        // Each dt is paired with the nearest following dd; lazy groups keep one pair from
        // swallowing the next.
        String pattenDescr = "<dt>([\\s\\S]*?)</dt>[\\s\\S]*?<dd>([\\s\\S]*?)</dd>";
        Pattern descrPattern =Pattern.compile(pattenDescr);
        Matcher descrMatcher =descrPattern.matcher(documentDescr);
        HashMap<String,String> dtStringHashMap = new HashMap<>();
        while(descrMatcher.find()){
            // A repeated dt term keeps only the last dd text, since put overwrites.
            dtStringHashMap.put(descrMatcher.group(1).trim(),descrMatcher.group(2).trim());
        }
        return dtStringHashMap;
    }


    //a标签中的地址
    public static List<String> getUrlList(String documentDescr){
         List<String> urlMap = new ArrayList();
        // Captures everything up to the first '>', quotes included, so the href passed on keeps
        // its quote marks.
        String  pattenDescr ="<a\\s+href\\s?=\\s?(.*?)>";
        Pattern urlDescrPattern =Pattern.compile(pattenDescr);
        Matcher urlDescrMatcher =urlDescrPattern.matcher(documentDescr);
        while(urlDescrMatcher.find()){
            urlMap.add(urlDescrMatcher.group(1).trim());
        }
        return urlMap;
    }


    //解析成HTML
    public static SpanedStruct parseStringToHtml(String documentDescr){
        // 目录描述取出来
        HashMap<String,String> dtStringHashMap =  getClickMap(documentDescr);

        // 去除dd描述
        documentDescr =documentDescr.replaceAll("<dd>[\\s\\S]*?</dd>","");

        // 获取url
        List<String> urlList = getUrlList(documentDescr);

        // Every href, quoted or not, is collapsed to a bare a tag, as getUrlList matches it.
        documentDescr = documentDescr.replaceAll("<a\\s+href\\s?=\\s?.*?>","<a>");
        // Splitting on both angle brackets makes tag names and text alternate in one list; an
        // empty entry appears wherever two brackets touch.
        List<String> documentList = Arrays.asList(documentDescr.replaceAll("</e>\n","</e>").split("<|>"));
        // This is the same list, not a copy, so every set below changes documentList too.
        List<String> documentListCopy =documentList;

        int datalen =  documentList.size()-1;
        int textsize = SODensityUtil.sp2px(SYSARO.getInstance().getRootActivity(),12);
        // Walks backwards so the text after an item is already rewritten when the item itself is
        // checked.
        for (int i =datalen;i>=0;i--){
            String item =documentListCopy.get(i);
            if(item.isEmpty()){
                continue;
            }
            switch (item){
                case "red":{
                    // The size attribute is written in pixels; endMyFontHandleTag strips "px" and
                    // parses the number.
                    documentListCopy.set(i,String.format("<myfont color=\'red\' size =%dpx >",textsize));
                    break;
                }
                case "/red":{
                    documentListCopy.set(i,"</myfont>");
                    break;
                }
                case "b":{
                    documentListCopy.set(i,"<b>");
                    break;
                }
                case "/b":{
                    documentListCopy.set(i,"</b>");
                    break;
                }
                case "a":{
                    if(urlList.size() > 0) {
                        // 倒序遍历，取最后一个地址
                            documentListCopy.set(i, "<url href=" + urlList.remove(urlList.size()-1) + ">");

                    }
                    break;
                }
                case "/a":{
                    documentListCopy.set(i, "</url>");
                    break;
                }

                case "dt":{
                    documentListCopy.set(i, "<dt>");
                    break;
                }
                case "/dt":{
                    documentListCopy.set(i, "</dt>");
                    break;
                }
                case "e":
                    documentListCopy.set(i,"<p style=\'text-align:center\'>");
                    break;
                case  "/e":
                    documentListCopy.set(i,"</p>");
                    break;
                default:{
                    // The final item has nothing after it to check, so it is always wrapped.
                    if(i==datalen){
                         // 最后一个标签
                        documentListCopy.set(i,String.format("<myfont color=\'#575757\' size =%dpx>%s</myfont>",textsize,item));
                    }else{
                        // 跳过空串及</b>、</p>，看后面是否紧跟</myfont>
                        int index = i+1;
                        String suffix = documentListCopy.get(index);
                        // Stops at datalen so the index never runs past the list end.
                        while ((suffix.isEmpty() || suffix.equals("</b>") || suffix.equals("</p>")) && index < datalen){
                            index++;
                            suffix = documentListCopy.get(index);
                        }
                        // Text already followed by a closing red font keeps that colour instead of
                        // getting the default grey.
                        if(!suffix.equals("</myfont>")){
                            documentListCopy.set(i,String.format("<myfont color=\'#575757\' size =%dpx >%s</myfont>",textsize,item));
                        }
                    }
                    break;
                }
            }
        }

        StringBuffer sb = new StringBuffer();
        for (int i =0;i<=datalen ;i++){
            String item = documentListCopy.get(i);
            if(item.isEmpty()){
                continue;
            }else{
                sb.append(item);
            }
        }
        // Line breaks become br tags, except one right after a paragraph end, which would give an
        // extra blank line.
        sb = new StringBuffer(sb.toString().replaceAll("</p>\n","</p>" ).replaceAll("\n", "<br/>"));
       HtmlTagHandler tagHandler =new HtmlTagHandler(dtStringHashMap);

        // Tags Html does not know are passed to the handler, which fills baseSpanInfos while
        // parsing.
        Spanned spanned = Html.fromHtml(sb.toString(), null,tagHandler);
        return  new SpanedStruct(spanned,tagHandler.baseSpanInfos);
    }

}
