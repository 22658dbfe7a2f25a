package utils;

import android.net.Uri;

/**
 * Reads file names from URLs and paths; the query and fragment are never part of them.
 */
public class webtools {

    /**
     * The last path segment: "https://a.example/v/clip.mp4?x=1" gives "clip.mp4", and a plain path
     * gives its file name. Null when there is no path.
     */
    public static String getFileNameFromUrl(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    /**
     * The file name's extension with its dot, ".mp4" for the URL above, or "" when it has none.
     */
    public static String getExtensionFromUrl(String url) {
        String name = getFileNameFromUrl(url);
        if (name == null || name.lastIndexOf(".") < 0) {
            return "";
        }
        return name.substring(name.lastIndexOf("."));
    }
}
