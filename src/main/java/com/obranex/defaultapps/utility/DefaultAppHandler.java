/*
 * Turns each category name into a probe Intent and asks PackageManager which installed activities
 * handle it. getIntentForFunction builds the intent, and getCurrentDefaultAppForFunction and
 * getApplicationsForFunction pass it straight to resolveActivity and queryIntentActivities. File
 * categories go through getIntentForFile, which combines a sample file name and a MIME type into a
 * content URI under this app's own authority. The other public methods turn a ResolveInfo into a
 * label or icon, map a category to an icon resource, and build the system app-details intent.
 * Every PackageManager call goes through the Context passed to the constructor.
 */
package com.obranex.defaultapps.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.provider.Settings;

import com.obranex.defaultapps.DefaultAppsApplication;
import com.obranex.defaultapps.R;

import java.util.List;

import static com.obranex.defaultapps.utility.AppConstants.*;

public class DefaultAppHandler {
    /**
     * Supplies the PackageManager for every lookup. The application builds its single handler with
     * the Application itself as this context.
     */
    private Context context;

    private static final String AUTHORITY = "com.obranex.defaultapps";
    /**
     * Base content URI. File intents append one path segment to it, such as sample_pdf.pdf.
     */
    private static final Uri PROVIDER = Uri.parse("content://" + AUTHORITY);

    public DefaultAppHandler(Context context){
        this.context = context;
    }

    /**
     * Returns the intent whose resolution defines the default for a category. The result is null
     * for any name that has no case here or whose case sets nothing, so callers must expect null.
     * The switch compares strings with equals, so the name must be non-null and must match a
     * constant exactly.
     */
    public Intent getIntentForFunction(String function){
        Intent intentForFunction = null;
        switch (function){
            case HOME_LAUNCHER:
                // ACTION_MAIN together with CATEGORY_HOME is the pair that launchers declare, so
                // resolving this intent finds the home app.
                intentForFunction = new Intent();
                intentForFunction.setAction(Intent.ACTION_MAIN);
                intentForFunction.addCategory(Intent.CATEGORY_HOME);
                intentForFunction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;

            case BROWSER:
                // A VIEW intent on an https URI matches the apps that open web links.
                intentForFunction = new Intent(Intent.ACTION_VIEW);
                intentForFunction.setData(Uri.parse("https://www.site.example"));
                break;

            case VIDEO_STREAMING:
                //TODO Add streaming intents for video
                break;

            case AUDIO_STREAMING:
                //TODO Add streaming intents for audio
                break;

            case CAMERA:
                intentForFunction = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                break;

            case EMAIL:
                // The mailto: scheme limits matches to mail handlers. The extras prefill the
                // recipient, the subject and a body whose text depends on the build flavor.
                intentForFunction = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"));
                intentForFunction.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                intentForFunction.putExtra(Intent.EXTRA_SUBJECT, "Test Email");
                intentForFunction.putExtra(Intent.EXTRA_TEXT, getMessageForType(function));
                break;

            case CALENDAR:
                // An EDIT intent on the calendar event item type matches apps that create events.
                // The title and description extras prefill the new event.
                intentForFunction = new Intent(Intent.ACTION_EDIT);
                intentForFunction.setType("vnd.android.cursor.item/event");
                intentForFunction.putExtra(CalendarContract.Events.TITLE, "Rate Default Apps");
                intentForFunction.putExtra(CalendarContract.Events.DESCRIPTION, "Like Default Apps? Rate and review it on the PlayStore!!");
                intentForFunction.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, "");
                intentForFunction.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, "");
                break;

            case MESSAGING:
                // The sms: scheme selects messaging apps, and the sms_body extra carries the
                // prefilled text.
                intentForFunction = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
                intentForFunction.putExtra("sms_body",getMessageForType(function));
                break;

            case PHONE_DIALER:
                intentForFunction = new Intent(Intent.ACTION_CALL_BUTTON);
                break;

            case GEOLOCATION:
                // A geo URI at 0,0 matches map and location apps.
                intentForFunction = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0"));
                break;

            case CAR_DOCK:
                //TODO Find intents for car dock
                break;

            case DESK_DOCK:
                //TODO Find intents for desk dock
                break;

            // All file categories share one intent shape and differ only in their sample file name
            // and MIME type.
            case IMAGES_PNG:
            case IMAGES_JPG:
            case IMAGES_GIF:
            case IMAGES_SVG:
            case IMAGES_WEBP:
            case VIDEO:
            case VIDEO_OGV:
            case VIDEO_WEBM:
            case VIDEO_AVI:
            case AUDIO:
            case AUDIO_OGA:
            case TEXT_FILES:
            case TEXT_CSV:
            case OFFICE_PPT:
            case OFFICE_PPTX:
            case TORRENT:
            case ZIP:
            case ENCRYPTED_FILE_ENC:
            case OFFICE_XLS:
            case OFFICE_XLSX:
            case OFFICE_DOC:
            case OFFICE_DOCX:
            case OFFICE_RTF:
            case EBOOK_EPUB:
            case EBOOK_MOBI:
            case GPX:
            case PDF:
                intentForFunction = getIntentForFile(function);
                break;
        }
        return intentForFunction;
    }

    //Private methods for DefaultApp

    private Intent getIntentForFile(String function){
        // Builds a VIEW intent on a content URI that names the sample file. For example, PDF gives
        // a URI ending in sample_pdf.pdf with the type application/pdf.
        Intent intentForFunction = new Intent();
        intentForFunction.setAction(Intent.ACTION_VIEW);
        Uri fileUri = PROVIDER.buildUpon().appendPath(getFileForFunction(function)).build();
        // setDataAndType is needed because setting the data and the type separately clears the
        // other one. That would drop either the URI or the MIME type that apps are matched on.
        intentForFunction.setDataAndType(fileUri,getMimeTypeForFunction(function));
        // The same URI is also put in EXTRA_STREAM, for handlers that read the stream extra
        // instead of the data.
        intentForFunction.putExtra(Intent.EXTRA_STREAM,fileUri);
        // Gives the activity that receives the intent a temporary grant to read the content URI.
        intentForFunction.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intentForFunction;
    }

    /**
     * Maps each file category to its sample file name. Every name that getIntentForFunction sends
     * to getIntentForFile has a case here, and any other name returns an empty string.
     */
    private String getFileForFunction(String function){
        switch (function){
            case IMAGES_PNG:
                return "sample_png.png";

            case IMAGES_JPG:
                return "sample_jpg.jpg";

            case IMAGES_GIF:
                return "sample_gif.gif";

            case IMAGES_SVG:
                return "sample_svg.svg";

            case IMAGES_WEBP:
                return "sample_webp.webp";

            case OFFICE_DOC:
                return "sample_doc.doc";

            case OFFICE_DOCX:
                return "sample_docx.docx";

            case OFFICE_RTF:
                return "sample_rtf.rtf";

            case OFFICE_XLS:
                return "sample_xls.xls";

            case VIDEO:
                return "sample_mp4.mp4";

            case VIDEO_OGV:
                return "sample_ogv.ogv";

            case VIDEO_AVI:
                return "sample_avi.avi";

            case VIDEO_WEBM:
                return "sample_webm.webm";

            case OFFICE_PPTX:
                return "sample_pptx.pptx";

            case OFFICE_PPT:
                return "sample_ppt.ppt";

            case OFFICE_XLSX:
                return "sample_xlsx.xlsx";

            case EBOOK_EPUB:
                return "sample_epub.epub";

            case EBOOK_MOBI:
                return "sample_mobi.mobi";

            case TEXT_FILES:
                return "sample_txt.txt";

            case TEXT_CSV:
                return "sample_csv.csv";

            case PDF:
                return "sample_pdf.pdf";

            case ENCRYPTED_FILE_ENC:
                return "sample_enc.enc";

            case AUDIO:
                return "sample_mp3.mp3";

            case AUDIO_OGA:
                return "sample_oga.oga";

            case TORRENT:
                return "sample_torrent.torrent";

            case GPX:
                return "sample_gpx.gpx";

            case ZIP:
                return "sample_zip.zip";

            default:
                return "";
        }
    }

    /**
     * Supplies the prefilled body for the email and messaging intents. The text differs between
     * pro and free builds, and any other type gets an empty string.
     */
    private String getMessageForType(String type){
        if(type.equals(AppConstants.EMAIL)) {
            if(DefaultAppsApplication.isProBuild())
                return "Your default for Email has now been set to this application.\nPress back to return back to Default Apps";
            else
                return "Your default for Email has now been set to this application.\nBuy us a coffee. Get pro version - https://play.google.com/store/apps/details?id=com.obranex.defaultapps.pro";
        } else if(type.equals(AppConstants.MESSAGING)){
            if(DefaultAppsApplication.isProBuild())
                return "Your default for Messaging has now been set to this application.\nPress back to return back to Default Apps";
            else
                return "Your default for messaging has now been set to this application.\n Buy us a coffee.Get pro version - https://play.google.com/store/apps/details?id=com.obranex.defaultapps.pro";
        } else
            return "";
    }

    /**
     * Returns the activity that would handle the category's intent. MATCH_DEFAULT_ONLY means only
     * activities that declare CATEGORY_DEFAULT count, and resolveActivity returns null when
     * nothing matches.
     */
    public ResolveInfo getCurrentDefaultAppForFunction(String function){
        return context.getPackageManager().resolveActivity(getIntentForFunction(function),PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
     * Lists every activity that can handle the category's intent. It uses the same
     * MATCH_DEFAULT_ONLY filter as getCurrentDefaultAppForFunction, so both methods consider the
     * same set of activities.
     */
    public List<ResolveInfo> getApplicationsForFunction(String function){
        return context.getPackageManager().queryIntentActivities(getIntentForFunction(function),PackageManager.MATCH_DEFAULT_ONLY);
    }

    public String getApplicationNameFromResolveInfo(ResolveInfo resolveInfo){
        // Reads the owning application's info rather than the activity's, so the result is the app
        // name even when the matched activity has a label of its own.
        ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;
        return applicationInfo.loadLabel(context.getPackageManager()).toString();
    }

    public Drawable getApplicationIconFromResolveInfo(ResolveInfo resolveInfo){
        // Like the label lookup, this takes the icon from the owning application rather than from
        // the matched activity.
        ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;
        return applicationInfo.loadIcon(context.getPackageManager());
    }

    /**
     * Builds an intent for the system app-details settings screen of one package, addressed by a
     * package-scheme URI such as package:com.obranex.defaultapps. Nothing is resolved or started
     * here.
     */
    public Intent getIntentForApplicationInfo(String appPackage){
        Intent applicationInfoIntent = new Intent();
        applicationInfoIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        applicationInfoIntent.setData(Uri.fromParts("package",appPackage,null));
        return applicationInfoIntent;
    }

    /**
     * Returns the drawable resource id of the category's icon. Several categories share one
     * drawable; for example, ZIP and TEXT_CSV both use text_files. Unknown names return 0, which
     * is never a valid resource id.
     */
    public int getIconForFunction(String function){
        switch (function){
            case BROWSER:
                return R.drawable.browser;

            case PDF:
                return R.drawable.pdf;

            case ENCRYPTED_FILE_ENC:
                return R.drawable.pdf;

            case AUDIO:
            case AUDIO_OGA:
                return R.drawable.audio;

            case AUDIO_STREAMING:
                return R.drawable.audio_streaming;

            case CALENDAR:
                return R.drawable.calendar;

            case CAMERA:
                return R.drawable.camera;

            case EMAIL:
                return R.drawable.email;

            case HOME_LAUNCHER:
                return R.drawable.home_launcher;

            case IMAGES_JPG:
            case IMAGES_PNG:
            case IMAGES_GIF:
            case IMAGES_SVG:
            case IMAGES_WEBP:
                return R.drawable.images;

            case MESSAGING:
                return R.drawable.messaging;

            case OFFICE_RTF:
            case OFFICE_DOC:
            case OFFICE_DOCX:
                return R.drawable.doc;

            case OFFICE_PPT:
            case OFFICE_PPTX:
                return R.drawable.ppt;

            case OFFICE_XLS:
            case OFFICE_XLSX:
                return R.drawable.xls;

            case TEXT_FILES:
            case TEXT_CSV:
            case ZIP:
                return R.drawable.text_files;

            case VIDEO:
            case VIDEO_OGV:
            case VIDEO_AVI:
            case VIDEO_WEBM:
                return R.drawable.video;

            case VIDEO_STREAMING:
                return R.drawable.video_streaming;

            case PHONE_DIALER:
                return R.drawable.phone_dialer;

            case GPX:
            case GEOLOCATION:
                return R.drawable.geo_locations;

            case TORRENT:
                return R.drawable.browser;

            case EBOOK_EPUB:
            case EBOOK_MOBI:
                return R.drawable.ebooks;

            case DESK_DOCK:
                return R.drawable.deskdock;

            case CAR_DOCK:
                return R.drawable.cardock;

            default:
                return 0;
        }
    }

    /**
     * Returns the MIME type that getIntentForFile pairs with the sample file URI. It covers the
     * same 27 file categories as getFileForFunction, and other names such as BROWSER fall out of
     * the switch to an empty string.
     */
    public String getMimeTypeForFunction(String function) {

        switch (function) {
            case VIDEO:
                return "video/mp4";
            case VIDEO_OGV:
                // Ogg video and ogg audio share the ogg subtype and differ only in their video/ or
                // audio/ prefix.
                return "video/ogg";
            case VIDEO_AVI:
                return "video/avi";
            case VIDEO_WEBM:
                return "video/webm";
            case PDF:
                return "application/pdf";
            case ENCRYPTED_FILE_ENC:
                // A generic binary type, so only apps that accept application/octet-stream match
                // these samples.
                return "application/octet-stream";
            case AUDIO:
                return "audio/mpeg";
            case AUDIO_OGA:
                return "audio/ogg";

            case IMAGES_PNG:
                return "image/png";
            case IMAGES_JPG:
                return "image/jpeg";
            case IMAGES_GIF:
                return "image/gif";
            case IMAGES_SVG:
                return "image/svg+xml";
            case IMAGES_WEBP:
                return "image/webp";

            case OFFICE_DOC:
                return "application/msword";
            case OFFICE_DOCX:
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case OFFICE_PPT:
                return "application/vnd.ms-powerpoint";
            case OFFICE_PPTX:
                return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case OFFICE_XLS:
                return "application/vnd.ms-excel";
            case OFFICE_XLSX:
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case OFFICE_RTF:
                return "application/rtf";

            case TORRENT:
                return "application/x-bittorrent";

            case TEXT_FILES:
                return "text/plain";
            case TEXT_CSV:
                return "text/csv";

            case EBOOK_EPUB:
                return "application/epub+zip";
            case EBOOK_MOBI:
                return "application/x-mobipocket-ebook";

            case GPX:
                return "application/gpx+xml";

            case ZIP:
                return "application/zip";
        }
        return "";
    }
}
