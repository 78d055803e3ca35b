/*
 * Collects the intent filters that one installed package registers and turns them into sorted,
 * readable summaries of what the package can handle. init resolves the display label through
 * PackageManager and creates the filter list, then add accumulates filters. Each getter for
 * categories, schemes, authorities, data paths and data types builds its set on first call by
 * walking every filter, and then caches it. Categories, schemes and authorities are filled
 * together by one checkDetails pass, and path building reads those cached sets. add never clears
 * the caches, so filters added after a getter has run do not show up in that getter's later
 * results.
 */
package com.obranex.defaultapps.utility;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.PatternMatcher;

import com.obranex.defaultapps.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

public class PackageInfo {
    private Context           mContext       = null;
    private PackageManager    mPm            = null;

    private ArrayList<IntentFilter> mIntentFilters  = null;
    private String            mPackageName   = null;
    private String            mLabel         = null;
    private String            mDescription   = null;
    /**
     * A null set means it has not been computed yet, and the getters test for exactly that before
     * computing.
     */
    private TreeSet<String>   mCategories    = null;
    private TreeSet<String>   mSchemes       = null;
    private TreeSet<String>   mAuthorities   = null;
    private TreeSet<String>   mDataPaths     = null;
    private TreeSet<String>   mDataTypes     = null;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean           mClearFlag     = false;

    public PackageInfo() {
    }

    /**
     * Must run before add or any getter, because it creates the filter list and obtains the
     * PackageManager those methods use. Calling it again replaces the list and label but leaves
     * any cached sets untouched.
     */
    public void init(Context context, String packageName) {
        mContext       = context;
        mPm            = context.getPackageManager();
        mPackageName   = packageName;
        mIntentFilters = new ArrayList<IntentFilter>();

        try {
            ApplicationInfo ai = mPm.getApplicationInfo(packageName, 0);
            mLabel         = ai.loadLabel(mPm).toString();
        } catch (NameNotFoundException e) {
            // A package that cannot be found still gets a usable label, namely its own package
            // name.
            mLabel         = packageName;
        }
    }

    /**
     * Filters are not deduplicated; adding the same filter twice walks it twice, but the TreeSets
     * absorb the repeated strings.
     */
    public void add(IntentFilter intentFilter) {
        mIntentFilters.add(intentFilter);
    }

    public boolean getClearFlag() {
        return mClearFlag;
    }

    public void setClearFlag(boolean flag) {
        mClearFlag = flag;
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes affect every set computed
     * afterwards.
     */
    public ArrayList<IntentFilter> getIntentFilters() {
        return mIntentFilters;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * The result is cached, and an empty string stands for both a missing description and a
     * missing package, so the lookup runs at most once.
     */
    public String getDescription() {
        if (mDescription != null)
            return mDescription;

        try {
            ApplicationInfo ai = mPm.getApplicationInfo(mPackageName, 0);
            CharSequence cs = ai.loadDescription(mPm);
            if (cs == null)
                mDescription = "";
            else mDescription = cs.toString();
        } catch (NameNotFoundException e) {
            mDescription = "";
        }
        return mDescription;
    }

    /**
     * Categories, schemes and authorities share checkDetails, so the first call to any one of
     * these three getters also fills the other two.
     */
    public TreeSet<String> getCategories() {
        if (mCategories == null) {
            checkDetails();
        }
        return mCategories;
    }

    public TreeSet<String> getSchemes() {
        if (mSchemes == null) {
            checkDetails();
        }
        return mSchemes;
    }

    public TreeSet<String> getAuthorities() {
        if (mAuthorities == null) {
            checkDetails();
        }
        return mAuthorities;
    }

    public TreeSet<String> getDataPaths() {
        if (mDataPaths == null) {
            checkPatterns();
        }
        return mDataPaths;
    }

    public TreeSet<String> getDataTypes() {
        if (mDataTypes == null) {
            checkDataTypes();
        }
        return mDataTypes;
    }

    /**
     * Lists categories if there are any, otherwise schemes, then appends authorities. For example,
     * with no categories, schemes {http, https} and authorities {host:8080}, the result is
     * "http,https - host:8080".
     */
    public String toSimpleString() {
        if (mCategories == null || mSchemes == null || mAuthorities == null) {
            checkDetails();
        }

        int count = 0;
        Iterator<String> iter = null;
        if (mCategories.size() > 0) {
            count = mCategories.size();
            iter = mCategories.iterator(); 
        }
        else if (mSchemes.size() > 0) {
            count = mSchemes.size();
            iter = mSchemes.iterator(); 
        }

        String summary = "";
        if (iter != null) {
            // Writes count-1 entries each followed by a comma, then the last entry without one;
            // iter is non-null only when the chosen set is non-empty, so the final next() cannot
            // run out.
            for (int j=0; j<count-1; j++) {
                summary += iter.next() + ",";
            }
            summary += iter.next();
        }

        String authorityList = "";
        if (mAuthorities.size() > 0) {
            count = mAuthorities.size();
            iter = mAuthorities.iterator(); 
            for (int j=0; j<count-1; j++) {
                authorityList += iter.next() + ",";
            }
            authorityList += iter.next();
        }

        if (authorityList.length() > 0)
            summary += " - " + authorityList;

        return summary;
    }

    /**
     * Fills local sets and assigns all three at the end, so the fields stay null until the pass
     * over every filter has finished.
     */
    private void checkDetails() {
        TreeSet<String> categories  = new TreeSet<String>();
        TreeSet<String> schemes     = new TreeSet<String>();
        TreeSet<String> authorities = new TreeSet<String>();

        Iterator<IntentFilter> iter = mIntentFilters.iterator();
        while (iter.hasNext()) {
            checkDetails(iter.next(), categories, schemes, authorities);
        }

        mCategories  = categories;
        mSchemes     = schemes;
        mAuthorities = authorities;
    }

    private void checkDetails(IntentFilter intentFilter,
                              TreeSet<String> categories, TreeSet<String> schemes, TreeSet<String> authorities) {

        // Only the DEFAULT or BROWSABLE category enables the scheme, authority and data-type
        // checks below. A filter with only HOME or dock categories contributes nothing beyond
        // those categories.
        boolean checkUrls = false;

        Iterator<String> iter = intentFilter.categoriesIterator();
        if (iter != null) {
            while (iter.hasNext()) {
                String cat = iter.next();

                if (cat.equals(Intent.CATEGORY_HOME)) {
                    categories.add(AppConstants.HOME_LAUNCHER);
                }
                else if (cat.equals(Intent.CATEGORY_DEFAULT)) {
                    // The web-search category needs both the DEFAULT category and the
                    // ACTION_WEB_SEARCH action in the same filter.
                    if (intentFilter.countActions() > 0) {
                        Iterator<String> itr = intentFilter.actionsIterator();
                        if (itr != null) {
                            while (itr.hasNext()) {
                                String action = itr.next();
                                if (action.equals(Intent.ACTION_WEB_SEARCH)) {
                                    categories.add(mContext.getString(R.string.mimetype_category_websearch));
                                }
                            }
                        }
                    }
                    checkUrls = true;
                }
                else if (cat.equals(Intent.CATEGORY_BROWSABLE)) {
                    checkUrls = true;
                }
                else if (cat.equals(Intent.CATEGORY_CAR_DOCK)) {
                    categories.add(AppConstants.CAR_DOCK);
                }
                else if (cat.equals(Intent.CATEGORY_DESK_DOCK)) {
                    categories.add(AppConstants.DESK_DOCK);
                }
            }
        }

        if (checkUrls) {
            Iterator<IntentFilter.AuthorityEntry> authIter = intentFilter.authoritiesIterator();
            if (authIter != null) {
                while (authIter.hasNext()) {
                    IntentFilter.AuthorityEntry ae = authIter.next();
                    String authority = ae.getHost();
                    int    port      = ae.getPort();
                    // A negative port means none was given; host "host" with port 8080 is stored
                    // as "host:8080", while port -1 leaves just "host".
                    if (port >= 0)
                        authority = authority + ":" + port;
                    authorities.add(authority);
                }
            }

            iter = intentFilter.schemesIterator();
            if (iter != null) {
                while (iter.hasNext()) {
                    String scheme = iter.next();
                    schemes.add(scheme);

                    // For http or https, each declared type string is compared whole against
                    // "audio" and "video", ignoring case. If neither matches, the filter is
                    // counted as a web browser instead.
                    if (scheme.equals("http") || scheme.equals("https")) {
                        boolean foundMedia = false;
                        Iterator<String> itr = intentFilter.typesIterator();
                        if (itr != null) {
                            while (itr.hasNext()) {
                                String type = itr.next();
                                if (type.equalsIgnoreCase("audio")) {
                                    categories.add(AppConstants.AUDIO);
                                    foundMedia = true;
                                }
                                if (type.equalsIgnoreCase("video")) {
                                    categories.add(AppConstants.VIDEO);
                                    foundMedia = true;
                                }
                            }
                        }
                        if (!foundMedia)
                            categories.add(mContext.getString(R.string.mimetype_category_webbrowser));
                    }
                    else if (scheme.equals("ftp")) {
                        categories.add(mContext.getString(R.string.mimetype_category_ftpclient));
                    }
                    else if (scheme.equals("ssh")) {
                        categories.add(mContext.getString(R.string.mimetype_category_sshclient));
                    }
                    else if (scheme.equals("mailto")) {
                        categories.add(mContext.getString(R.string.mimetype_category_mailer));
                    }
                    else if (scheme.equals("tel")) {
                        categories.add(mContext.getString(R.string.mimetype_category_phonedialer));
                    }
                    else if (intentFilter.hasDataType("vnd.android.cursor.item/event")) {
                        categories.add(AppConstants.CALENDAR);
                    }
                }
            }

            // Without any scheme, derive the category from this filter's data types
            if (intentFilter.countDataSchemes() == 0) {
                TreeSet<String> dataTypes = new TreeSet<String>();
                checkDataTypes(intentFilter, dataTypes);
                // Per the id >= 0 test, a negative id means the MIME types map to no category, and
                // nothing is added.
                int id = MimeType.getSingleton().getCategoryResId(dataTypes);
                if (id >= 0) {
                    categories.add(mContext.getString(id));
                }
            }
        }
    }

    /**
     * Builds the set of readable URL patterns for every path across all filters and caches it in
     * mDataPaths.
     */
    private void checkPatterns() {
        TreeSet<String> dataPaths  = new TreeSet<String>();

        Iterator<IntentFilter> iter = mIntentFilters.iterator();
        while (iter.hasNext()) {
            checkPatterns(iter.next(), dataPaths);
        }

        mDataPaths = dataPaths;
    }

    private void checkPatterns(IntentFilter intentFilter, TreeSet<String> dataPaths) {
        // Reads the package-wide schemes and authorities, not this filter's own, so each path here
        // is combined with every scheme and authority collected from all filters.
        if (mCategories == null || mSchemes == null || mAuthorities == null) {
            checkDetails();
        }

        // Only do this for URLs with matching schemes
        if (mSchemes.size() > 0) {

            Iterator<PatternMatcher> iterator = intentFilter.pathsIterator();
            if (iterator != null) {
                while (iterator.hasNext()) {

                    PatternMatcher pm = iterator.next();
                    String pattern = pm.getPath();
                    if (pm.getType() == PatternMatcher.PATTERN_LITERAL)
                        pattern = "*" + pattern + "*";

                    Iterator<String> iter = mSchemes.iterator(); 
                    if (iter != null) {
                        while (iter.hasNext()) {
                            String scheme = iter.next();
                            String schemePrefix = scheme + "://";

                            if (mAuthorities.size() == 0) {
                                if (pattern.startsWith("*"))
                                    dataPaths.add(schemePrefix + "*/" + pattern);
                                else dataPaths.add(schemePrefix + "*" + pattern);
                            }
                            else {
                                Iterator<String> itr = mAuthorities.iterator(); 
                                if (itr != null) {
                                    while (itr.hasNext()) {
                                        String authority = itr.next();
                                        dataPaths.add(schemePrefix + authority + pattern);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Caches the union of all MIME types across filters.
     */
    private void checkDataTypes() {
        TreeSet<String> dataTypes  = new TreeSet<String>();

        Iterator<IntentFilter> iter = mIntentFilters.iterator();
        while (iter.hasNext()) {
            checkDataTypes(iter.next(), dataTypes);
        }

        mDataTypes = dataTypes;
    }

    /**
     * Shared by the package-wide cache and by checkDetails for filters with no scheme; repeated
     * types across filters collapse into one entry in the sorted set.
     */
    private void checkDataTypes(IntentFilter intentFilter, TreeSet<String> dataTypes) {
        Iterator<String> iterator = intentFilter.typesIterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                String dataType = iterator.next();
                dataTypes.add(dataType);
            }
        }
    }
}
