/*
 * Converts a string with its own light tags into a styled Spanned plus data for tappable ranges.
 * It takes each dd text into a map keyed by its dt, drops the dd blocks, gathers the a href values
 * and collapses those tags. It then splits the string on angle brackets and rewrites each piece
 * from the end: red, b, a, dt and e become myfont, bold, url, dt or centered paragraph tags, and
 * other text gets a gray myfont unless a closing myfont follows it. Html.fromHtml renders the
 * result through an HtmlTagHandler holding the dt map, and both come back in a SpanedStruct.
 */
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
        // Lazily pairs each dt with the first dd after it, so "<dt>A</dt>x<dd>B</dd>" maps A to B;
        // a repeated dt text keeps its last dd.
        String pattenDescr = "<dt>([\\s\\S]*?)</dt>[\\s\\S]*?<dd>([\\s\\S]*?)</dd>";
        Pattern descrPattern =Pattern.compile(pattenDescr);
        Matcher descrMatcher =descrPattern.matcher(documentDescr);
        HashMap<String,String> dtStringHashMap = new HashMap<>();
        while(descrMatcher.find()){
            dtStringHashMap.put(descrMatcher.group(1).trim(),descrMatcher.group(2).trim());
        }
        return dtStringHashMap;
    }


    //a标签中的地址
    public static List<String> getUrlList(String documentDescr){
         List<String> urlList = new ArrayList();
        // The group takes everything after href= up to the first >, quotes included, so <a
        // href="u"> yields "u" with its quotes.
        String  pattenDescr ="<a\\s+href\\s?=\\s?(.*?)>";
        Pattern urlDescrPattern =Pattern.compile(pattenDescr);
        Matcher urlDescrMatcher =urlDescrPattern.matcher(documentDescr);
        while(urlDescrMatcher.find()){
            urlList.add(urlDescrMatcher.group(1).trim());
        }
        return urlList;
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
        // Splitting on < and > leaves tag names and text alternating, e.g. "x<b>y</b>" gives x, b,
        // y, /b; the newline after </e> is removed first, since once split it would be wrapped as
        // text of its own and become a <br/>.
        List<String> documentList = Arrays.asList(documentDescr.replaceAll("</e>\n","</e>").split("<|>"));

        int lastIndex =  documentList.size()-1;
        int textsize = SODensityUtil.sp2px(SYSARO.getInstance().getRootActivity(),12);
        // Walking backwards means the item after a piece of text is already rewritten, so the
        // default case can test it for </myfont>, and addresses can be taken from the end of
        // urlList.
        for (int i =lastIndex;i>=0;i--){
            String item =documentList.get(i);
            if(item.isEmpty()){
                continue;
            }
            switch (item){
                case "red":{
                    documentList.set(i,String.format("<myfont color=\'red\' size =%dpx >",textsize));
                    break;
                }
                case "/red":{
                    documentList.set(i,"</myfont>");
                    break;
                }
                case "b":{
                    documentList.set(i,"<b>");
                    break;
                }
                case "/b":{
                    documentList.set(i,"</b>");
                    break;
                }
                case "a":{
                    if(urlList.size() > 0) {
                        // 倒序遍历，取最后一个地址
                            documentList.set(i, "<url href=" + urlList.remove(urlList.size()-1) + ">");

                    }
                    break;
                }
                case "/a":{
                    documentList.set(i, "</url>");
                    break;
                }

                case "dt":{
                    documentList.set(i, "<dt>");
                    break;
                }
                case "/dt":{
                    documentList.set(i, "</dt>");
                    break;
                }
                case "e":
                    documentList.set(i,"<p style=\'text-align:center\'>");
                    break;
                case  "/e":
                    documentList.set(i,"</p>");
                    break;
                default:{
                    // Text in the last slot has nothing after it, so it is wrapped in gray.
                    if(i==lastIndex){
                         // 最后一个标签
                        documentList.set(i,String.format("<myfont color=\'#575757\' size =%dpx>%s</myfont>",textsize,item));
                    }else{
                        // 跳过空串及</b>、</p>，看后面是否紧跟</myfont>
                        int index = i+1;
                        String suffix = documentList.get(index);
                        // Stops at lastIndex so the index never runs past the list end.
                        while ((suffix.isEmpty() || suffix.equals("</b>") || suffix.equals("</p>")) && index < lastIndex){
                            index++;
                            suffix = documentList.get(index);
                        }
                        // Example: "Hi <red>Go</red>" splits to Hi, red, Go, /red; Go is followed
                        // by </myfont> and keeps the red font, while Hi is followed by an opening
                        // myfont and is wrapped in gray.
                        if(!suffix.equals("</myfont>")){
                            documentList.set(i,String.format("<myfont color=\'#575757\' size =%dpx >%s</myfont>",textsize,item));
                        }
                    }
                    break;
                }
            }
        }

        StringBuffer sb = new StringBuffer();
        for (int i =0;i<=lastIndex ;i++){
            String item = documentList.get(i);
            if(item.isEmpty()){
                continue;
            }else{
                sb.append(item);
            }
        }
        // Remaining newlines become <br/>; one right after </p> is dropped because the paragraph
        // already ends the line.
        sb = new StringBuffer(sb.toString().replaceAll("</p>\n","</p>" ).replaceAll("\n", "<br/>"));
       HtmlTagHandler tagHandler =new HtmlTagHandler(dtStringHashMap);

        Spanned spanned = Html.fromHtml(sb.toString(), null,tagHandler);
        return  new SpanedStruct(spanned,tagHandler.baseSpanInfos);
    }

}
