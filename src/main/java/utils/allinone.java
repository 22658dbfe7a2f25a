/*
 * Static helpers shared by the app's screens: a blocking HTTP GET with regex and JSON extraction
 * for scraping responses, file-type checks by extension, and launchers that share, play or open
 * downloaded files. downloader ties several of them together: it builds a destination from
 * mBaseFolderPath and getRandomName, queues the file through
 * downloaderFile.notificationDownloader, and records the id and URL in MainActivity's static
 * lists. mediaShare and mPlayer both turn a file path into a FileProvider URI on Android N and
 * later, then pick a MIME type with the same isPDF/isVideo/isImage/isAudio checks. The remaining
 * helpers cover the clipboard, the keyboard, dp conversion, fragment navigation and analytics.
 */
package utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.drabeno.testdemovideodownloader.activities.MainActivity;
import com.drabeno.testdemovideodownloader.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class allinone {
    public final static String API_URL2 = "http://api.example/fb/main.php";


    /**
     * Sends a GET with a fixed desktop user agent and returns the whole body as one string. The
     * call blocks until the body is read, so the caller's thread waits on the network.
     */
    public static String httpRequestGet(String url) throws IOException {
        StringBuilder result = new StringBuilder();
        // Replaces the calling thread's StrictMode policy with one that permits everything, so a
        // network call on the main thread is not stopped by StrictMode. The change stays on that
        // thread after this method returns.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        connection.setRequestProperty("USER-AGENT", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
        connection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;5.0");
        connection.setUseCaches(false);
        connection.setAllowUserInteraction(false);
        // For HttpURLConnection, getInputStream throws an IOException on an HTTP error status such
        // as 404, so callers get an exception rather than an error page.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        String line;
        // readLine drops line terminators, so the lines are joined with nothing between them:
        // "a\nb" comes back as "ab". Regexes run on the result must not rely on newlines.
        while ((line = bufferedReader.readLine()) != null) {
            result.append(line);
        }
        return result.toString();
    }

    /**
     * Returns capture group 1 of the first match, or "" if nothing matches. The loop body returns
     * on its first pass, so later matches are never read. The regex must define at least one
     * group, or group(1) throws.
     */
    public static String getRegexBack(String content, String regex) {
        String result = "";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        while (m.find()) {
            result = m.group(1);
            return result;
        }
        return result;
    }

    /**
     * Collects capture group 1 of every non-overlapping match, in order, and returns an empty list
     * if nothing matches. A group that took no part in a match adds null.
     */
    public static ArrayList<String> getRegexBackArray(String content, String regex) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        ArrayList<String> arrayList = new ArrayList<>();
        while (m.find()) {
            arrayList.add(m.group(1));
        }
        return arrayList;
    }

    /**
     * Unescapes a fixed set of entities in sequence. "&amp;" is replaced last, so an input of
     * "&amp;lt;" becomes "&lt;" and is decoded only once. Every pattern here is a plain literal, so
     * replaceAll's regex syntax does not change the result.
     */
    public static String xmlCharacterConverter(String content) {
        content = content.replaceAll("&#123;", "{");
        content = content.replaceAll("&#125;", "}");
        content = content.replaceAll("&gt;", ">");
        content = content.replaceAll("&lt;", "<");
        content = content.replaceAll("&quot;", "\"");
        content = content.replaceAll("&apos;", "'");
        content = content.replaceAll("&amp;", "&");
        return content;
    }


    /**
     * Unescapes the entities first, then parses the text as a JSON object and returns the string
     * value under name. Any failure (invalid JSON, missing key, null response) is swallowed and
     * gives "", so callers cannot tell a missing key from an empty value.
     */
    public static String jsonObject(String response, String name) {
        String s = "";
        try {
            JSONObject jsonObject = new JSONObject(xmlCharacterConverter(response));
            s = jsonObject.getString(name);
        } catch (Exception e) {

        }
        return s;
    }


    /**
     * The test is case-sensitive and on the end of the string only: "a.JPG" and "a.jpg?x=1" both
     * give false.
     */
    public static boolean isImage(String content) {
        if (content.endsWith(".png")
                || content.endsWith(".jpg")
                || content.endsWith(".gif")
                || content.endsWith(".tif")
                || content.endsWith(".bmp")
                || content.endsWith(".jpeg")
                || content.endsWith(".webp")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule as isImage: case-sensitive suffix match, so a query string or upper-case extension
     * is not recognised.
     */
    public static boolean isAudio(String content) {
        if (content.endsWith(".wma")
                || content.endsWith(".mp3")
                || content.endsWith(".ogg")
                || content.endsWith(".wma")
                || content.endsWith(".wav")
                || content.endsWith(".aac")
                || content.endsWith(".m4a")
                || content.endsWith(".flac")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPDF(String content) {
        if (content.endsWith(".pdf")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * ".rm" is tested as a suffix, so it also matches names that end in "rm" after a dot, such as
     * "x.rm", but not ".rmvb" files, which have their own check.
     */
    public static boolean isVideo(String content) {
        if (content.endsWith(".mp4") || content.endsWith(".avi")
                || content.endsWith(".mov") || content.endsWith(".flv")
                || content.endsWith(".qt") || content.endsWith(".swf")
                || content.endsWith(".wmv") || content.endsWith(".3gp")
                || content.endsWith(".webm") || content.endsWith(".mkv")
                || content.endsWith(".rmvb") || content.endsWith(".rm")
                || content.endsWith(".mpeg")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Uses NameNotFoundException as the signal: any package the PackageManager can see counts as
     * present, whether or not it has a launcher.
     */
    public static boolean isPackageNameExists(String packageName, Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static void hideKeyboard(Activity activity) {
        // Only hide when some view has focus
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Does nothing when the package is missing or has no launch intent, such as a package without
     * a launcher activity.
     */
    public static void runApp(String packageName, Context context) {
        if (isPackageNameExists(packageName, context.getApplicationContext())) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                // NEW_TASK lets this start from a non-Activity context, such as the application
                // context.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            }
        }
    }

    /**
     * Returns the download folder. The preference under pref_dir holds the chosen path; the
     * literal "DEFAULT" marks "not set". On first use the folder under external storage is built,
     * created and saved, so later calls take the first branch and return the same path.
     */
    public static String mBaseFolderPath(Context context, SharedPreferences sharedPrefs) {
        String mBaseFolderPath = "";
        if (!sharedPrefs.getString(context.getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            mBaseFolderPath = sharedPrefs.getString(context.getResources().getString(R.string.pref_dir), "DEFAULT");
            // mkdir creates only the last path element, so if a parent of the saved path is
            // missing no folder is made and the path is still returned.
            if (!new File(mBaseFolderPath).exists()) {
                new File(mBaseFolderPath).mkdir();
            }
        } else {
            mBaseFolderPath = Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.foldername);
            if (!new File(mBaseFolderPath).exists()) {
                new File(mBaseFolderPath).mkdir();
            }
            // apply writes asynchronously, but the in-memory value is updated at once, so the next
            // call here already sees the saved path.
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(context.getResources().getString(R.string.pref_dir), mBaseFolderPath);
            editor.apply();
        }
        return mBaseFolderPath;
    }

    /**
     * Sends plain text with ACTION_SEND straight to startActivity, without wrapping it in a
     * chooser.
     */
    public static void textShare(String s, Activity activity) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, s);
        sendIntent.setType("text/plain");
        activity.startActivity(sendIntent);
    }

    /**
     * Returns the first clipboard item as text. A non-empty item is returned directly. An empty
     * one is re-read and returned as "" without a toast. When the clip has no text, or no clip
     * comes back in the else branch, a toast is shown and "" is returned.
     */
    public static String pasteText(Activity activity) {
        String past = "";
        // Before HONEYCOMB only the older android.text.ClipboardManager exists, which exposes
        // plain text directly; that branch returns "" when the clipboard is empty and shows no
        // toast.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
            if (clipboard.hasPrimaryClip()) {
                if (clipboard.getPrimaryClip().getItemAt(0).getText() != null) {
                    if (!clipboard.getPrimaryClip().getItemAt(0).getText().toString().isEmpty()) {
                        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                    } else {

                        android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = clipboardManager.getPrimaryClip();
                        if (clipData != null) {
                            return clipData.getItemAt(0).getText().toString();
                        }
                    }
                }
            } else {
                android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = clipboardManager.getPrimaryClip();
                if (clipData != null) {
                    return clipData.getItemAt(0).getText().toString();
                }
            }
            // Reached only when the text is null or when no clip is returned, since every branch
            // that finds text returns before here.
            Toast.makeText(activity, "Sorry, there is nothing to past. please try to copy url first.", Toast.LENGTH_LONG).show();
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                past = clipboard.getText().toString();
            }
        }
        return past;
    }

    /**
     * Queues url for download into the base folder under a random name with the URL's extension.
     * On success it records the id and URL in MainActivity's static lists, in the same order, so
     * the two lists keep matching indexes.
     */
    public static void downloader(Context context, String url, LinearLayout downloadButton, SharedPreferences sharedPrefs) {
        // On success the button is hidden but keeps its layout space. In the retry path it is
        // removed from layout.
        int visibleUi = View.INVISIBLE;
        long downloadid;
        int queued = MainActivity.downloadid.size();
        try {
            String dirPath = allinone.mBaseFolderPath(context, sharedPrefs);
            // getRandomName joins a timestamp and a random number, so two downloads of one URL get
            // separate files.
            String filename = allinone.getRandomName() + webtools.getExtensionFromUrl(url);
            String destinationPath = dirPath + File.separator + filename;
            Boolean notificationshow = sharedPrefs.getBoolean(context.getResources().getString(R.string.pref_notificationdownloader), true);

            // The preference defaults to true, so the notification is shown unless the user turned
            // it off.
            downloadid = downloaderFile.notificationDownloader(context, url, destinationPath, notificationshow);
            MainActivity.downloadid.add(downloadid);
            MainActivity.downloadidUrls.add(url);
            Toast.makeText(context, "Download started ...", Toast.LENGTH_LONG).show();
            downloadButton.setVisibility(visibleUi);
        } catch (Exception e) {
            // Retries the whole sequence once with a fresh name, unless the first attempt failed
            // after the download was queued.
            try {
                if (MainActivity.downloadid.size() == queued) {
                    String dirPath = allinone.mBaseFolderPath(context, sharedPrefs);
                    String filename = allinone.getRandomName() + webtools.getExtensionFromUrl(url);
                    String destinationPath = dirPath + File.separator + filename;
                    Boolean notificationshow = sharedPrefs.getBoolean(context.getResources().getString(R.string.pref_notificationdownloader), true);
                    downloadid = downloaderFile.notificationDownloader(context, url, destinationPath, notificationshow);
                    MainActivity.downloadid.add(downloadid);
                    MainActivity.downloadidUrls.add(url);
                    Toast.makeText(context, "Download started ...", Toast.LENGTH_LONG).show();
                }
                visibleUi = View.GONE;
                downloadButton.setVisibility(visibleUi);
            } catch (Exception a) {
                Toast.makeText(context, "Failed. Please try again or try Other link.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts a notification that opens the class to when tapped. TaskStackBuilder adds the parent
     * activities declared for that class, so Back from it goes up through them instead of leaving
     * the app.
     */
    public static void notifications(String title, String text, int icon, Activity activity, Class<?> to) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity).setSmallIcon(icon).setContentTitle(title).setContentText(text);
        Intent resultIntent = new Intent(activity, to);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(activity);
        stackBuilder.addParentStack(to);
        stackBuilder.addNextIntent(resultIntent);
        // The same constant is used for the PendingIntent request code and the notification id, so
        // each call replaces the previous notification and updates its intent in place rather than
        // adding a new one.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(8, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(8, builder.build());
    }

    /**
     * Builds a name from a yyyyMMdd_HHmmss timestamp followed, with no separator, by a random
     * number from 0 to 199999. Two calls in the same second clash only if they also draw the same
     * number.
     */
    public static String getRandomName() {
        Random r = new Random();
        String saveFileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()) + String.valueOf(r.nextInt(200000));
        return saveFileName;
    }


    /**
     * Opens a share chooser for a local file, choosing the MIME type from the extension. Files of
     * any other type return without opening anything.
     */
    public static void mediaShare(String url, Activity activity) {
        // The data given here is replaced by setDataAndType in whichever branch runs.
        Intent shareIntent = new Intent(Intent.ACTION_SEND, Uri.parse(String.valueOf(url)));
        File fileUri = new File(Uri.parse(url).getPath());
        Uri photoURI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and later file URIs cannot be given to other apps, so a content URI is made
            // through the FileProvider whose authority is the package name plus ".provider". That
            // provider must be declared with a path covering this file, or getUriForFile throws.
            photoURI = FileProvider.getUriForFile(activity,
                    activity.getApplicationContext().getPackageName() + ".provider",
                    fileUri);
        } else {
            photoURI = Uri.fromFile(fileUri);
        }
        String title;
        // The checks run in this order, so a name is typed by the first match: PDF, then video,
        // then image, then audio.
        if (allinone.isPDF(url)) {
            shareIntent.setDataAndType(photoURI, "application/pdf");
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // setFlags replaces any flags already on the intent. The read grant lets the
                // receiving app open the content URI.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            title = "Share PDF using";
        } else if (allinone.isVideo(url)) {
            shareIntent.setDataAndType(photoURI, "video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            title = "Share video using";
        } else if (allinone.isImage(url)) {
            shareIntent.setDataAndType(photoURI, "image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            title = "Share Image using";
        } else if (isAudio(url)) {
            shareIntent.setDataAndType(photoURI, "audio/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            title = "Share Audio using";
        } else {
            return;
        }
        activity.startActivity(Intent.createChooser(shareIntent, title));
    }

    /**
     * Divides by densityDpi / 160. On a 480 dpi screen the factor is 3, so 90 px gives 30 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * The inverse of convertPixelsToDp: on a 480 dpi screen 30 dp gives 90 px. Results are
     * fractional and are not rounded.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Asks the media scanner to index the file. The scanner reads only file URIs, which this
     * legacy broadcast may carry on every version. All failures are swallowed.
     */
    public static void addTogallery(File pathFile, Context context) {
        try {
            Uri contentUri = Uri.fromFile(pathFile);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                mediaScanIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.getStackTrace();
        }

    }


    /**
     * Opens a local file in another app by extension: video, audio, image or PDF. Names of any
     * other type do nothing. Each branch catches its own start failure and shows a toast instead
     * of throwing.
     */
    public static void mPlayer(String mediaurl, Activity activity) {
        File fileUri = new File(Uri.parse(mediaurl).getPath());
        Uri photoURI;
        // The same content URI scheme as mediaShare, so the same FileProvider must be declared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(activity,
                    activity.getApplicationContext().getPackageName() + ".provider",
                    fileUri);
        } else {
            photoURI = Uri.fromFile(fileUri);
        }
        if (allinone.isVideo(mediaurl)) {
            // video
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(photoURI, "video/*");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    // Each branch sets the data before this query, so the grants go to the apps
                    // that can open the file.
                    List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        activity.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                // Tries known gallery player components in order and sets the first one installed
                // as an explicit target. If none is installed the intent stays implicit.
                if (allinone.isPackageNameExists("com.google.android.gallery3d", activity)) {
                    intent.setClassName("com.google.android.gallery3d", "com.android.gallery3d.app.MovieActivity");
                } else if (allinone.isPackageNameExists("com.android.gallery3d", activity)) {
                    intent.setClassName("com.android.gallery3d", "com.android.gallery3d.app.MovieActivity");
                } else if (allinone.isPackageNameExists("com.cooliris.media", activity)) {
                    intent.setClassName("com.cooliris.media", "com.cooliris.media.MovieView");
                }
                activity.startActivity(intent);
            } catch (Exception e) {
                // Reached when the explicit component cannot be started, for example if it is not
                // exported or was disabled. The intent is rebuilt without a class name so the
                // system picks any player.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(photoURI, "video/*");
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            activity.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    }
                    activity.startActivity(intent);
                } catch (Exception es) {
                    Toast.makeText(activity, "Sorry, We can't play video, please try again!", Toast.LENGTH_LONG).show();
                }
            }


        } else if (allinone.isAudio(mediaurl)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(photoURI, "audio/*");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        activity.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(activity, "Sorry, We can't play audio, please try again!", Toast.LENGTH_LONG).show();
            }
        } else if (allinone.isImage(mediaurl)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(photoURI, "image/*");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        activity.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(activity, "Sorry. We can't Display Image. please try again", Toast.LENGTH_LONG).show();
            }
        } else if (mediaurl.endsWith(".pdf")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(photoURI, "application/pdf");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        activity.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(activity, "Sorry. We can't Display PDF File. Please Install pdf reader.", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Formats progress as downloaded/total. progress is a percent from 0 to 100, and totalBytes is
     * the total size in bytes. Units are decimal. For example, progress 50 with 2500000 gives
     * "1.3/2.5MB", since 1250000 / 1e6 = 1.25 is rounded half-even. The Kb branch still uses the
     * factor 1000, and below 1000 bytes plain numbers are shown with no unit.
     */
    public static String getBytesDownloaded(int progress, long totalBytes) {
        long MEGABYTE = 1000000;
        long KILOBYTE = 1000;
        // progress is an int and totalBytes a long, so the product is computed as a long. Integer
        // division truncates: progress 33 of 1000 bytes gives 330.
        long bytesDownloaded = progress * totalBytes / 100;
        // The unit is chosen from the total, not the downloaded amount, so both numbers share one
        // unit: 500 of 2000000 bytes gives "0.0/2.0MB".
        if (totalBytes >= MEGABYTE) {
            return (String.format(Locale.ENGLISH, "%.1f", (float) bytesDownloaded / MEGABYTE) + "/" + String.format(Locale.ENGLISH, "%.1f", (float) totalBytes / MEGABYTE) + "MB");
        } else if (totalBytes >= KILOBYTE) {
            return (String.format(Locale.ENGLISH, "%.1f", (float) bytesDownloaded / KILOBYTE) + "/" + String.format(Locale.ENGLISH, "%.1f", (float) totalBytes / KILOBYTE) + "Kb");
        } else {
            return (bytesDownloaded + "/" + totalBytes);
        }

    }

    /**
     * Copies sourceFile into destFolder under the same name and, when remove is true, deletes the
     * source afterward. remove is a Boolean, so passing null throws when it is unboxed.
     */
    public static void moveFile(File sourceFile, File destFolder, Boolean remove) throws IOException {
        File destFile = new File(destFolder, sourceFile.getName());
        FileChannel source = null;
        FileChannel destination = null;

        try {
            // FileOutputStream truncates any existing file of the same name in destFolder, so the
            // copy overwrites it.
            destination = new FileOutputStream(destFile).getChannel();
            source = new FileInputStream(sourceFile).getChannel();
            // A single transferTo call may copy fewer than size() bytes, so it is repeated from
            // where the last one ended until the whole file is copied.
            for (long copied = 0; copied < source.size(); ) {
                copied += source.transferTo(copied, source.size() - copied, destination);
            }
            source.close();
            // The delete runs only after the full copy loop has finished, so a failed copy leaves
            // the source in place.
            if (remove)
                sourceFile.delete();
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }

    }

    /**
     * Sends the same media-scan broadcast as addTogallery for the given path, but without the
     * try/catch, so a failure reaches the caller.
     */
    public static void removeFromGallery(File path, Context c) {
        Uri contentUri = Uri.fromFile(path);

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            mediaScanIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        c.sendBroadcast(mediaScanIntent);

    }

    /**
     * Streams a remote URL in a player. The URL is passed as-is, with no FileProvider conversion,
     * and only video and audio are handled.
     */
    public static void mPlayerStream(String url, Activity activity) {
        if (allinone.isVideo(url)) {
            // video
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Uri.parse keeps the remote scheme, so the player reads from the network itself.
                intent.setDataAndType(Uri.parse(url), "video/*");
                if (allinone.isPackageNameExists("com.google.android.gallery3d", activity)) {
                    intent.setClassName("com.google.android.gallery3d", "com.android.gallery3d.app.MovieActivity");
                } else if (allinone.isPackageNameExists("com.android.gallery3d", activity)) {
                    intent.setClassName("com.android.gallery3d", "com.android.gallery3d.app.MovieActivity");
                } else if (allinone.isPackageNameExists("com.cooliris.media", activity)) {
                    intent.setClassName("com.cooliris.media", "com.cooliris.media.MovieView");
                }
                // If the explicit gallery component fails to start, the catch retries with an
                // implicit intent, as in mPlayer.
                activity.startActivity(intent);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.setDataAndType(Uri.parse(url), "video/*");
                    activity.startActivity(intent);
                } catch (Exception es) {
                    Toast.makeText(activity, "Sorry, Stream not working properly , but you can download video", Toast.LENGTH_LONG).show();
                }
            }


        } else if (allinone.isAudio(url)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.setDataAndType(Uri.parse(url), "audio/*");
                activity.startActivity(intent);
            } catch (Exception ea) {
                Toast.makeText(activity, "Sorry, Stream not working properly , but you can download audio", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows fragment in fragmentContainer unless a fragment of the same class is already last in
     * the manager's list. The context must be an AppCompatActivity, or the cast throws a
     * ClassCastException.
     */
    public static void replaceFragment(Context context, Fragment fragment) {

        FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        if (fragmentManager.getFragments().size() > 0) {
            // Compares classes, not instances, so a new instance of the screen already shown is
            // dropped even if it carries different arguments.
            if (fragment.getClass().equals(fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1).getClass())) {
                return;
            }
        }
        // Pops back to the entry added for this class, under the same getSimpleName; only when
        // there is none does the replace below run.
        if (!fragmentManager.popBackStackImmediate(fragment.getClass().getSimpleName(), 0)) {

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragmentContainer, fragment, fragment.getClass().getSimpleName());
            // Once four or more entries are stacked, further replaces are not added to the back
            // stack, so Back skips those screens. With three entries, a new screen becomes the
            // fourth; the next one is shown but not recorded.
            if (fragmentManager.getBackStackEntryCount() < 4) {
                fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
            }
            // commit runs asynchronously. Calling it after the activity has saved its state throws
            // an IllegalStateException.
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            fragmentTransaction.commit();
        }
    }

    /**
     * Logs a Firebase Analytics event with item id, item name and content type. It does nothing
     * when MainActivity has not set up analytics, so it can be called before setup.
     */
    public static void logEvent(String id, String name, String event, String content) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content);
        if (MainActivity.mFirebaseAnalytics != null) {
            MainActivity.mFirebaseAnalytics.logEvent(event, params);
        }
    }
}
