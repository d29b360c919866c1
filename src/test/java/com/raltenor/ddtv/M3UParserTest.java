/*
 * Checks M3UToolSet.load on small playlists written to a temporary folder, comparing either
 * M3UFile.toString or the header and item getters. The first case mixes a byte-order mark, CRLF
 * and LF endings, a blank line, commas inside quoted attributes and a directive line. The second
 * covers an entry with no URL and a file that does not exist.
 */
package com.raltenor.ddtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import m3u.iptv.parser.M3UFile;
import m3u.iptv.parser.M3UToolSet;

/** M3UToolSet.load reads a playlist file into its header and items (as LoadM3UItemsCommand uses it). */
public class M3UParserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 bytes to a new temporary file and returns its path, the form load
     * takes.
     */
    private String write(String text) throws Exception {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file.getPath();
    }

    @Test
    public void loadGivesHeaderAndItemsInOrder() throws Exception {
        M3UFile m3u = M3UToolSet.load(write("\uFEFF#EXTM3U url-tvg=\"http://127.0.0.1:18089/epg.xml\" tvg-shift=\"0\"\r\n"
                + "#EXTINF:-1 tvg-id=\"world.news\" tvg-logo=\"http://127.0.0.1:18089/img/ch1.png\" group-title=\"News\",World News 24\r\n"
                + "http://127.0.0.1:18089/live/demo/demo123/1.ts\r\n"
                + "\r\n"
                + "#EXTINF:5400 tvg-name=\"Office, Mixup\" group-title=\"Comedy\",Office, Mixup\n"
                + "#EXTVLCOPT:http-user-agent=DDTV\n"
                + "http://127.0.0.1:18089/movie/demo/demo123/111.mp4\n"));
        // The title starts after the first comma outside quotes; a directive line is not the URL.
        assertEquals("#EXTM3U {url-tvg=http://127.0.0.1:18089/epg.xml, tvg-shift=0}\n"
                + "#EXTINF:-1 {tvg-id=world.news, tvg-logo=http://127.0.0.1:18089/img/ch1.png, group-title=News},World News 24\n"
                + "http://127.0.0.1:18089/live/demo/demo123/1.ts\n"
                + "#EXTINF:5400 {tvg-name=Office, Mixup, group-title=Comedy},Office, Mixup\n"
                + "http://127.0.0.1:18089/movie/demo/demo123/111.mp4\n", m3u.toString());
    }

    @Test
    public void entryWithoutUrlIsKeptAndMissingFileGivesNothing() throws Exception {
        // The first EXTINF is followed directly by another, so it stays an item with a null URL
        // instead of taking the second entry's URL.
        M3UFile m3u = M3UToolSet.load(write("#EXTINF:-1,First\n#EXTINF:-1,Second\nhttp://127.0.0.1:18089/live/demo/demo123/2.ts\n"));
        assertNull(m3u.getHeader());
        assertEquals(2, m3u.getItems().size());
        assertEquals("First", m3u.getItems().get(0).getName());
        assertNull(m3u.getItems().get(0).getUrl());
        assertEquals("http://127.0.0.1:18089/live/demo/demo123/2.ts", m3u.getItems().get(1).getUrl());

        // A path to a file that does not exist gives an empty M3UFile: no header and no items, and
        // no exception.
        M3UFile missing = M3UToolSet.load(new File(folder.getRoot(), "none.m3u").getPath());
        assertNull(missing.getHeader());
        assertTrue(missing.getItems().isEmpty());
    }
}
