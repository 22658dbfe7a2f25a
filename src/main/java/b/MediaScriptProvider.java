/*
 * Supplies a script that, once run in a page, listens for any media starting to play and reports
 * its address to the host. A capturing play listener on the document receives events from every
 * element, since play events do not bubble. For a video element it reports the src attribute, or
 * else the src of each child source element as a JSON array. For an element whose content document
 * holds videos, it uses the first one that is neither paused nor ended. Reports go to the page
 * object named set, through onVSI or onVSSI, together with the page title and location.
 */
package b;

public class MediaScriptProvider {

    public static String getVideoScript() {
        // toAbsoluteUrl keeps full URLs and prefixes protocol-relative ones with the page protocol
        // and root-relative ones with the origin. Otherwise it appends to the page href up to its
        // last slash, so 'clip.mp4' on a page ending '/p/q.html' becomes that href through '/p/'
        // plus 'clip.mp4'. getSources returns null only when there are no source children, so
        // sources that all lack src still send '[]'.
        return "javascript:function toAbsoluteUrl(url){" +
                "    if(url.search(/^\\/\\//) != -1) return window.location.protocol + url;" +
                "    if(url.search(/:\\/\\//) != -1) return url;" +
                "    if(url.search(/^\\//)   != -1) return window.location.origin + url;" +
                "    return window.location.href.match(/(.*\\/)/)[0] + url;" +
                "}" +
                "function getSources(mediaTag){" +
                "    var sources = mediaTag.getElementsByTagName(\"source\");" +
                "    var sourceUrls = [];" +
                "    if(sources.length == 0)" +
                "    {" +
                "        return null;" +
                "    }" +
                "    for(var i = 0; i < sources.length; ++i)" +
                "    {" +
                "        if(sources[i].hasAttribute(\"src\"))" +
                "        {" +
                "            sourceUrls.push(toAbsoluteUrl(sources[i].getAttribute(\"src\")));" +
                "        }" +
                "    }" +
                "    return sourceUrls;" +
                "}" +
                "function processMediaTag(mediaTag, srcCallBack, sourcesCallBack){" +
                "    if(!mediaTag)" +
                "    {" +
                "        return;" +
                "    }" +
                "    " +
                "    if(mediaTag.hasAttribute(\"src\"))" +
                "    {" +
                "        srcCallBack(toAbsoluteUrl(mediaTag.getAttribute(\"src\")));" +
                "        return;" +
                "    }" +
                "    var sourceUrls = getSources(mediaTag);" +
                "    if(sourceUrls)" +
                "    {" +
                "        sourcesCallBack(JSON.stringify(sourceUrls));" +
                "        return;" +
                "    }" +
                "}" +
                "function getFirstPlayingMediaTag(mediaTags){" +
                "    for(var i = 0; i < mediaTags.length; ++i)" +
                "    {" +
                "        if(!mediaTags[i].paused && !mediaTags[i].ended)" +
                "        {" +
                "            return mediaTags[i];" +
                "        }" +
                "    }" +
                "    " +
                "    return null;" +
                "}"
                 +
                "function onVSI(url)     { window.set.onVSI(url,document.title , document.location.href);     }" +
                "function onVSSI(url) { window.set.onVSSI(url,document.title , document.location.href); }" +
                "" +
                "function processVideoEvent(event){" +
                "    if(event.target.nodeName.toUpperCase() === \"VIDEO\")" +
                "    {" +
                "        processMediaTag(event.target, onVSI, onVSSI);" +
                "    }" +
                "    else if(event.target.contentDocument && event.target.contentDocument.getElementsByTagName('VIDEO').length > 0)" +
                "    {" +
                "        var videoTags = event.target.contentDocument.getElementsByTagName('VIDEO');" +
                "        processMediaTag(getFirstPlayingMediaTag(videoTags), onVSI, onVSSI);" +
                "    }" +
                "}" +
                "document.addEventListener(\"play\", processVideoEvent, true);";
    }

}
