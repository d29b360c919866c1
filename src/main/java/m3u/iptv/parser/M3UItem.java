/*
 * Value built only by M3UParser, whose package-private constructor and setUrl let it attach the
 * URL once the following line is read.
 */
package m3u.iptv.parser;

import java.util.Map;

/**
 * One #EXTINF entry: duration, key="value" attributes, title (text after the first comma outside
 * quotes) and the URL on the following line (null when the entry has none).
 */
public class M3UItem{

    private int mDuration;
    private Map<String,String> mAttributes;
    private String mName;
    private String mUrl;

    M3UItem(int duration,Map<String,String> attributes,String name){
        this.mDuration=duration;
        this.mAttributes=attributes;
        this.mName=name;
    }

    void setUrl(String url){
        this.mUrl=url;
    }

    public String getName(){
        return mName;
    }

    public String getUrl(){
        return mUrl;
    }

    /**
     * Map.get gives null when the entry lacks the attribute, e.g. no group-title gives a null
     * group; the duration is read only by toString.
     */
    public String getTvgLogo(){
        return mAttributes.get("tvg-logo");
    }

    public String getGroupTitle(){
        return mAttributes.get("group-title");
    }

    @Override
    public String toString() {
        return "#EXTINF:"+mDuration+" "+mAttributes+","+mName+"\n"+mUrl;
    }
}
