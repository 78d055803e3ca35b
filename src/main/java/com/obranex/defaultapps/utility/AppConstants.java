/*
 * Holds three groups of constants: the category names, which serve both as on-screen labels and as
 * switch keys in DefaultAppHandler; the analytics event ids; and the rule for which categories are
 * pro-only. getDisplayName combines that rule with DefaultAppsApplication.isProBuild, so that in
 * free builds each pro-only category is tagged with a small superscript marker.
 */
package com.obranex.defaultapps.utility;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;

import com.obranex.defaultapps.DefaultAppsApplication;

public class AppConstants {
    public static final String CURRENT_CATEGORY = "Current Category";
    public static final String CATEGORY_FILE_TYPE = "Category_File_Type";
    public static final String ARE_APPS_AVAILABLE = "ARE_APPS_AVAILABLE";

    /**
     * The switch statements in DefaultAppHandler match each value exactly, so these strings must
     * stay distinct compile-time constants. Two equal values would become duplicate case labels in
     * the same switch, and the code would not compile.
     */
    public static final String HOME_LAUNCHER = "Home Launcher";
    public static final String BROWSER = "Browser";
    public static final String VIDEO_STREAMING = "Video Streaming";
    public static final String AUDIO_STREAMING = "Audio Streaming";
    public static final String CAMERA = "Camera";
    public static final String MESSAGING = "Messaging";
    public static final String EMAIL = "Email";
    public static final String CALENDAR = "Calendar";
    public static final String PHONE_DIALER = "Phone Dialer";
    public static final String CAR_DOCK = "Car Dock";
    public static final String DESK_DOCK = "Desk Dock";
    public static final String IMAGES_PNG = "Images (.png)";
    public static final String IMAGES_JPG = "Images (.jpg)";
    public static final String IMAGES_GIF = "Images (.gif)";
    public static final String IMAGES_SVG = "Images (.svg)";
    public static final String IMAGES_WEBP = "Images (.webp)";
    public static final String OFFICE_DOC = "Word Document (.doc)";
    public static final String OFFICE_DOCX = "Word Document (.docx)";
    public static final String OFFICE_RTF = "RTF Files (.rtf)";
    public static final String PDF = "PDF (.pdf)";
    public static final String ENCRYPTED_FILE_ENC = "Encrypted Files (.enc)";
    public static final String OFFICE_XLS = "Excel (.xls)";
    public static final String OFFICE_XLSX = "Excel (.xlsx)";
    public static final String OFFICE_PPT = "Powerpoint (.ppt)";
    public static final String TORRENT = "Torrent (.torrent)";
    public static final String VIDEO = "Video (.mp4)";
    public static final String VIDEO_OGV = "Video (.ogv)";
    public static final String VIDEO_WEBM = "Video (.webm)";
    public static final String VIDEO_AVI = "Video (.avi)";
    public static final String OFFICE_PPTX = "Powerpoint (.pptx)";
    public static final String TEXT_FILES = "Text Files (.txt)";
    public static final String TEXT_CSV = "Text Files (.csv)";
    public static final String EBOOK_EPUB = "Ebook (.epub)";
    public static final String EBOOK_MOBI = "Ebook (.mobi)";
    public static final String GPX = "GPX Files (.gpx)";
    public static final String ZIP = "Zip files (.zip)";
    public static final String AUDIO = "Audio (.mp3)";
    public static final String AUDIO_OGA = "Audio (.oga)";
    public static final String GEOLOCATION = "Geolocation";

    //Analytics categories
    public static final String ANALYTICS_ID_RATE_APP = "RATE_APP";
    public static final String ANALYTICS_ID_GET_PRO_CLICKED = "GET_PRO_CLICKED";
    public static final String ANALYTICS_ID_CATEGORY_SELECTED = "CATEGORY_SELECTED";
    public static final String ANALYTICS_ID_SET_DEFAULT = "SET_DEFAULT";
    public static final String ANALYTICS_ID_CLEAR_DEFAULT = "CLEAR_DEFAULT";
    public static final String ANALYTICS_ID_ALL_DEFAULTS_CLEAR = "ALL_DEFAULTS_CLEAR";

    /**
     * Returns true for exactly 16 category names and false for every other string, including
     * unknown ones. filetype must not be null, because equals is called on it.
     */
    public static boolean isProCategory(String filetype){
        if(filetype.equals(EBOOK_MOBI) || filetype.equals(GPX) || filetype.equals(TORRENT) || filetype.equals(IMAGES_GIF)
                || filetype.equals(IMAGES_SVG) || filetype.equals(IMAGES_WEBP) || filetype.equals(OFFICE_XLSX)
                || filetype.equals(OFFICE_DOCX) || filetype.equals(OFFICE_PPTX) || filetype.equals(VIDEO_OGV)
                || filetype.equals(ENCRYPTED_FILE_ENC) || filetype.equals(AUDIO_OGA) || filetype.equals(VIDEO_WEBM) || filetype.equals(VIDEO_AVI) || filetype.equals(TEXT_CSV) || filetype.equals(ZIP))
            return true;
        else
            return false;
    }

    /**
     * A pro build gets the plain name for every category, and any build gets the plain name for a
     * category that is not pro-only. Otherwise " pro" is appended, and only its last three
     * characters get the spans. For example, "Zip files (.zip)" becomes "Zip files (.zip) pro",
     * with "pro" raised and shrunk and the space before it left unstyled.
     */
    public static SpannableString getDisplayName(String name){
        if(DefaultAppsApplication.isProBuild() || !isProCategory(name))
            return new SpannableString(name);
        else{
            String toDisplay = name+" pro";
            SpannableString string = new SpannableString(toDisplay);
            // 0.6f scales the marker to 60 percent of the size of the text around it.
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
            // SPAN_EXCLUSIVE_EXCLUSIVE stops the spans from growing over text that is later
            // inserted at either edge.
            string.setSpan(new SuperscriptSpan(),toDisplay.length()-3,toDisplay.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(sizeSpan, toDisplay.length()-3,toDisplay.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return string;
        }
    }

}
