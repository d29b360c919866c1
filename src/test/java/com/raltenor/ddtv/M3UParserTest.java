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
import java.util.List;

import m3u.iptv.parser.M3UFile;
import m3u.iptv.parser.M3UItem;
import m3u.iptv.parser.M3UToolSet;

/** Job 17: M3UToolSet.load reads a playlist file into its header and items (as LoadM3UItemsCommand uses it). */
public class M3UParserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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
                + "#EXTINF:-1 tvg-id=\"world.news\" tvg-name=\"World News 24\" tvg-logo=\"http://127.0.0.1:18089/img/ch1.png\" group-title=\"News\",World News 24\r\n"
                + "http://127.0.0.1:18089/live/demo/demo123/1.ts\r\n"
                + "\r\n"
                + "#EXTINF:5400 tvg-id=\"\" tvg-name=\"Office, Mixup\" group-title=\"Comedy\",Office, Mixup\n"
                + "#EXTVLCOPT:http-user-agent=DDTV\n"
                + "http://127.0.0.1:18089/movie/demo/demo123/111.mp4\n"
                + "#EXTINF:-1 group-title=\"Drama\",Harbor Lights S01 E02\n"
                + "http://127.0.0.1:18089/series/demo/demo123/3002.mkv"));
        assertEquals("http://127.0.0.1:18089/epg.xml", m3u.getHeader().getAttributes().get("url-tvg"));
        assertEquals("0", m3u.getHeader().getAttributes().get("tvg-shift"));
        List<M3UItem> items = m3u.getItems();
        assertEquals(3, items.size());

        M3UItem live = items.get(0);
        assertEquals("World News 24", live.getName());
        assertEquals(-1, live.getDuration());
        assertEquals("world.news", live.getTvgId());
        assertEquals("World News 24", live.getTvgName());
        assertEquals("http://127.0.0.1:18089/img/ch1.png", live.getTvgLogo());
        assertEquals("News", live.getGroupTitle());
        assertEquals(4, live.getAttributes().size());
        assertEquals("http://127.0.0.1:18089/live/demo/demo123/1.ts", live.getUrl());

        // The title starts after the first comma outside quotes; a directive line is not the URL.
        M3UItem movie = items.get(1);
        assertEquals("Office, Mixup", movie.getName());
        assertEquals(5400, movie.getDuration());
        assertEquals("Office, Mixup", movie.getTvgName());
        assertEquals("", movie.getTvgId());
        assertNull(movie.getTvgLogo());
        assertEquals("http://127.0.0.1:18089/movie/demo/demo123/111.mp4", movie.getUrl());

        assertEquals("Harbor Lights S01 E02", items.get(2).getName());
        assertEquals("Drama", items.get(2).getGroupTitle());
        assertEquals("http://127.0.0.1:18089/series/demo/demo123/3002.mkv", items.get(2).getUrl());
    }

    @Test
    public void entryWithoutUrlIsKeptAndMissingFileGivesNothing() throws Exception {
        M3UFile m3u = M3UToolSet.load(write("#EXTINF:-1,First\n#EXTINF:-1,Second\nhttp://127.0.0.1:18089/live/demo/demo123/2.ts\n"));
        assertNull(m3u.getHeader());
        assertEquals(2, m3u.getItems().size());
        assertEquals("First", m3u.getItems().get(0).getName());
        assertNull(m3u.getItems().get(0).getUrl());
        assertEquals("http://127.0.0.1:18089/live/demo/demo123/2.ts", m3u.getItems().get(1).getUrl());

        M3UFile missing = M3UToolSet.load(new File(folder.getRoot(), "none.m3u").getPath());
        assertNull(missing.getHeader());
        assertTrue(missing.getItems().isEmpty());
    }
}
