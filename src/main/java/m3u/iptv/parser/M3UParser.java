/*
 * Single shared instance with no per-parse state: each parse opens the file as UTF-8, keeps at
 * most one pending entry and hands it to the handler when its URL line arrives, when the next
 * #EXTINF starts, or at end of file. Other lines starting with "#", and URL lines with no pending
 * entry, are skipped.
 */
package m3u.iptv.parser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an M3U file line by line and reports the header and each entry to an M3UHandler before
 * parse returns.
 */
public class M3UParser{

    /**
     * Matches key="value" pairs whose key is word characters or dashes; a value cannot hold a
     * double quote.
     */
    private static final Pattern ATTRIBUTE=Pattern.compile("([\\w-]+)=\"([^\"]*)\"");
    private static M3UParser instance;

    private M3UParser(){
    }

    public static synchronized M3UParser getInstance(){
        if(instance==null)
            instance=new M3UParser();
        return instance;
    }

    /**
     * An unreadable file is reported by printing the exception; the handler then gets nothing.
     */
    public void parse(String filePath,M3UHandler handler){
        try(BufferedReader reader=new BufferedReader(new InputStreamReader(new FileInputStream(filePath),StandardCharsets.UTF_8))){
            M3UItem pending=null;
            String line;
            while((line=reader.readLine())!=null){
                // Removing U+FEFF lets a file that starts with a byte order mark still match
                // "#EXTM3U".
                line=line.replace("\uFEFF","").trim();
                if(line.isEmpty())
                    continue;
                if(line.startsWith("#EXTM3U")){
                    handler.onReadEXTM3U(new M3UHead(parseAttributes(line)));
                }else if(line.startsWith("#EXTINF:")){
                    // An entry that got no URL line is still reported, with a null URL.
                    if(pending!=null)
                        handler.onReadEXTINF(pending);
                    // 8 is the length of "#EXTINF:".
                    pending=parseExtInf(line.substring(8));
                }else if(!line.startsWith("#")&&pending!=null){
                    pending.setUrl(line);
                    handler.onReadEXTINF(pending);
                    pending=null;
                }
            }
            if(pending!=null)
                handler.onReadEXTINF(pending);
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    // body is the text after "#EXTINF:", e.g. -1 tvg-logo="a,b.png" group-title="News",Name, which may hold commas
    private M3UItem parseExtInf(String body){
        int comma=-1;
        boolean quoted=false;
        // A comma inside quotes, as in tvg-logo="a,b.png", does not end the attributes; with an
        // unbalanced quote no comma is found and the title is empty.
        for(int i=0;i<body.length();i++){
            char c=body.charAt(i);
            if(c=='"')
                quoted=!quoted;
            else if(c==','&&!quoted){
                comma=i;
                break;
            }
        }
        String info=comma<0?body:body.substring(0,comma);
        String name=comma<0?"":body.substring(comma+1).trim();
        int duration=-1;
        // "-1" gives -1 and "10.5" is truncated to 10; no leading number leaves -1.
        Matcher m=Pattern.compile("^\\s*(-?[\\d.]+)").matcher(info);
        if(m.find()){
            try{
                // "1.2.3" matches the pattern but fails parseDouble, so duration stays -1.
                duration=(int)Double.parseDouble(m.group(1));
            }catch(NumberFormatException ignored){
            }
        }
        return new M3UItem(duration,parseAttributes(info),name);
    }

    private Map<String,String> parseAttributes(String text){
        Map<String,String> attributes=new LinkedHashMap<>();
        Matcher m=ATTRIBUTE.matcher(text);
        while(m.find())
            attributes.put(m.group(1),m.group(2));
        return attributes;
    }
}
