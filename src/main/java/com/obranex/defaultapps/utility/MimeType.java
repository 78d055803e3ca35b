package com.obranex.defaultapps.utility;

import com.obranex.defaultapps.R;

import java.util.HashMap;
import java.util.Set;

/**
 * Names the kind of a set of MIME types by their top-level type, for preferred activities whose
 * filters carry only data types.
 */
public class MimeType {
    /**
     * Built on first use and then shared. The method below is synchronized so that two threads
     * can't each build one.
     */
    private static MimeType sSingleton = null;

    private final HashMap<String, Integer> mCategoryResIds = new HashMap<String, Integer>();

    private MimeType() {
        mCategoryResIds.put("image", R.string.mimetype_category_image);
        mCategoryResIds.put("audio", R.string.mimetype_category_audio);
        mCategoryResIds.put("video", R.string.mimetype_category_video);
        mCategoryResIds.put("text", R.string.mimetype_category_text);
        mCategoryResIds.put("application", R.string.mimetype_category_application);
    }

    public static synchronized MimeType getSingleton() {
        if (sSingleton == null)
            sSingleton = new MimeType();
        return sSingleton;
    }

    /**
     * Returns the string resource of the first type whose top-level type is known, or -1 when
     * none is.
     */
    public int getCategoryResId(Set<String> mimeTypes) {
        // Checks the types in the Set's own iteration order, so when types of two known kinds are
        // mixed, the Set implementation decides which kind wins.
        for (String mimeType : mimeTypes) {
            // "image/png" gives "image". A type without "/" is looked up whole. Lower-casing lets
            // "IMAGE/PNG" match too.
            Integer resId = mCategoryResIds.get(mimeType.split("/")[0].toLowerCase());
            if (resId != null)
                return resId;
        }
        // Also returned for an empty set. AllDefaultsTest shows such a type ends as an empty
        // summary.
        return -1;
    }
}
