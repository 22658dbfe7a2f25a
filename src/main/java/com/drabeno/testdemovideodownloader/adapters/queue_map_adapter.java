/*
 * Value holder for a queued item with getters only. One constructor sets an id, URL and title; the
 * other sets URL, title and original URL. Fields a constructor does not set stay at 0 or null.
 */
package com.drabeno.testdemovideodownloader.adapters;

public class queue_map_adapter {
    private int id;
    private String url;
    private String title;
    private  String original_url;


    public queue_map_adapter(int id, String url, String title) {
        this.id = id;
        this.url = url;
        this.title = title;
    }

    public queue_map_adapter(String url, String title, String original_url) {
        this.url = url;
        this.title = title;
        this.original_url = original_url;
    }

    public int getId() {
        return id;
    }

    public String getOriginal_url() {
        return original_url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

}
