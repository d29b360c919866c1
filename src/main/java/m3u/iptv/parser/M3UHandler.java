/*
 * Callback pair that M3UParser calls synchronously from parse, once per header or entry.
 */
package m3u.iptv.parser;

/**
 * Receives what M3UParser reads, in file order.
 */
public interface M3UHandler {

    void onReadEXTM3U(M3UHead header);

    void onReadEXTINF(M3UItem item);
}
