package m3u.iptv.parser;

/**
 * A ToolSet for easy use.
 */

public class M3UToolSet {

    /**
     * Load a M3U document and return M3UFile.
     * @param m3uFile the M3U document.
     * @return M3UFile object.
     */
    public static M3UFile load(final String m3uFile){
       final M3UFile m3UFile=new M3UFile();
        M3UParser.getInstance().parse(m3uFile, new M3UHandler() {
            @Override
            public void onReadEXTM3U(M3UHead mh) {
                // Each header callback replaces the previous one. Without any, the header stays
                // null.
                m3UFile.setHeader(mh);
            }

            @Override
            public void onReadEXTINF(M3UItem m3uItem) {
                // Items keep the order in which the callbacks deliver them.
                m3UFile.addItem(m3uItem);
            }
        });
        return m3UFile;
    }

}
