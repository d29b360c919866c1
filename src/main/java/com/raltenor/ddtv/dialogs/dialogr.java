/*
 * Each accessor maps to one key in the properties file and goes through get.
 */
package com.raltenor.ddtv.dialogs;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings (user agent, URLs, AES key and IV), read once from dialogr.properties next
 * to this class on the class path. Values are returned as stored.
 */
public class dialogr {

    private static Properties properties;

    /**
     * synchronized so two threads on first use cannot both load into the same Properties object. A
     * missing resource or a load error leaves the set empty and is not retried, and every accessor
     * then returns the empty default.
     */
    private static synchronized String get(String key) {
        if (properties == null) {
            properties = new Properties();
            try (InputStream in = dialogr.class.getResourceAsStream("dialogr.properties")) {
                if (in != null)
                    properties.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return properties.getProperty(key, "");
    }

    public static String AgentSTR() {
        return get("agentSTR");
    }

    public static String mainAgent() {
        return get("mainAgent");
    }

    public static String data() {
        return get("data");
    }

    public static String data1() {
        return get("data1");
    }

    public static String hosttv() {
        return get("hosttv");
    }

    public static String ibismov() {
        return get("ibismov");
    }
}
