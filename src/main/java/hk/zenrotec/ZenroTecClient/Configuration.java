/*
 * Loads key/value settings from a bundled XML asset into a static map on the first init call and
 * answers lookups through get. Later init calls leave the map untouched, so the asset is parsed at
 * most once per process. get depends on init having run first, because the map is null until then.
 * If parsing throws partway, the map keeps the entries read so far and later init calls do not
 * retry.
 */
package hk.zenrotec.ZenroTecClient;

import android.content.Context;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Settings read once from the bundled asset www/zenrotec.xml. Each <param key="..." value="..."/>
 * element becomes one map entry; other elements are ignored.
 */
public class Configuration {
    public static final String CONFIG_GOOGLE_API_PROJECT_NUMBER = "GoogleAPIProjectNumber";
    public static final String CONFIG_FLURRY_APPLICATION_KEY = "FlurryApplicationKey";
    public static final String CONFIG_GOOGLE_TAG_MANAGER_CONTAINER_ID = "GoogleTagManagerContainerID";
    public static final String CONFIG_NEW_RELIC_APPLICATION_TOKEN = "NewRelicApplicationToken";
    public static final String CONFIG_BUG_SENSE_API_KEY = "BugSenseAPIKey";

    /**
     * Null means the asset has not been loaded yet.
     */
    static HashMap<String, String> map = null;

    static void init(Context ctx) throws XmlPullParserException, IOException {
        XmlPullParser parser;
        String name, value;

        if (null == map) {
            map = new HashMap<String, String>();
            InputStreamReader reader = new InputStreamReader(ctx.getAssets().open("www/zenrotec.xml"));
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                parser = factory.newPullParser();
                parser.setInput(reader);

                int eventType = parser.getEventType();
                while (XmlPullParser.END_DOCUMENT != eventType) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if (parser.getName().equals("param")) {
                                name = parser.getAttributeValue(null, "key");
                                value = parser.getAttributeValue(null, "value");
                                // A repeated key overwrites the earlier value, and a param without
                                // a value attribute stores null.
                                map.put(name, value);
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
            } finally {
                // The reader is closed even when parsing throws, and the exception still reaches
                // the caller.
                reader.close();
            }
        }
    }

    public static String get(String key) {
        // Returns null for an unknown key, and throws NullPointerException if init has never run.
        return map.get(key);
    }
}
