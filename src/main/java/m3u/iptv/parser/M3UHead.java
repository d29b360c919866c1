/*
 * Keeps the header's attributes as parsed, in file order from the parser's LinkedHashMap; only
 * toString reads them.
 */
package m3u.iptv.parser;

import java.util.Map;

/**
 * The #EXTM3U line of an M3U file with its key="value" attributes.
 */
public class M3UHead{

    private Map<String,String> mAttributes;

    M3UHead(Map<String,String> attributes){
        this.mAttributes=attributes;
    }

    @Override
    public String toString() {
        return "#EXTM3U "+mAttributes;
    }
}
