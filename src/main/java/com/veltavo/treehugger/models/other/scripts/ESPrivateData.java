/*
 * Holds service credential fields as public char arrays, plus a table that maps image names to
 * bundled file names. Everything is static, and the map is filled by the static initializer when
 * the class is first initialized, so no call order is needed before reading it.
 */
package com.veltavo.treehugger.models.other.scripts;

import java.util.HashMap;

public final class ESPrivateData {
    // Facebook
    public static final char ESFacebookApiKey[] = new char[] {'Y', 'O', 'U',
            'R', '_', 'A', 'P', 'P', '_', 'I', 'D', '\0'};
    /**
     * final fixes only the array reference; any code can still overwrite the elements of these
     * public arrays.
     */
    public static final char ESFacebookAppSecret[] = new char[] {'\0'};

    // Twitter
    public static final char ESTwitterConsumerKey[] = new char[] {'\0'};
    public static final char ESTwitterConsumerSecret[] = new char[] {'\0'};

    // TwitPic
    public static final char ESTwitPicApiKey[] = new char[] {'\0'};

    // Bit.ly
    public static final char ESBitlyApiKey[] = new char[] {'\0'};
    public static final char ESBitlyLogin[] = new char[] {'\0'};

    // Misc
    public final static HashMap<String, String> ImageNameToFileNameMap = new HashMap<String, String>();
    static {
        // Eleven entries are added here. HashMap.get returns null for any image name outside them,
        // and because the map is public and mutable, callers can add or replace entries.
        ImageNameToFileNameMap.put("business_politics.png", "mf_377_4686.png");
        ImageNameToFileNameMap.put("cars_transportation.png", "mf_377_5118.png");
        ImageNameToFileNameMap.put("culture_celebrity.png", "mf_377_4687.png");
        ImageNameToFileNameMap.put("design_architecture.png", "mf_377_4688.png");
        ImageNameToFileNameMap.put("fashion_beauty.png", "mf_377_4689.png");
        ImageNameToFileNameMap.put("food_health.png", "mf_377_4690.png");
        ImageNameToFileNameMap.put("science_technology.png", "mf_377_4692.png");
        ImageNameToFileNameMap.put("take_action.png", "mf_377_5117.png");
        ImageNameToFileNameMap.put("travel_nature.png", "mf_377_4694.png");
        ImageNameToFileNameMap.put("treehugger_radio.png", "mf_377_4695.png");
        ImageNameToFileNameMap.put("treehugger_tv.png", "mf_377_4696.png");
    }
}
