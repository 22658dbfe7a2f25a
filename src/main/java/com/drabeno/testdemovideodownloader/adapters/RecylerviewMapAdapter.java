/*
 * Holds a url, a title and a last-modified time for one entry, and can be written to and rebuilt
 * from an Android Parcel. CREATOR calls the Parcel constructor, which reads the fields in the
 * order writeToParcel writes them: the time as a long, then the url, then the title.
 */
package com.drabeno.testdemovideodownloader.adapters;

import android.os.Parcel;
import android.os.Parcelable;

public class RecylerviewMapAdapter implements Parcelable {
    private Long lastModifed;
    private String url;
    private String title;

    public RecylerviewMapAdapter(Parcel in) {
        lastModifed=in.readLong();
        url = in.readString();
        title = in.readString();
    }

    public RecylerviewMapAdapter(String url, String title, Long lastModifed) {
        this.url = url;
        this.title = title;
        this.lastModifed = lastModifed;
    }

    public String getFilePath() {
        return url;
    }

    public Long getLastModifed() {
        return lastModifed;
    }

    public String getTitle() {
        return title;
    }
    public void setLastModifed(Long lastModifed) {
        this.lastModifed = lastModifed;
    }

    public static final Creator<RecylerviewMapAdapter> CREATOR = new Creator<RecylerviewMapAdapter>() {
        @Override
        public RecylerviewMapAdapter createFromParcel(Parcel in) {
            return new RecylerviewMapAdapter(in);
        }

        @Override
        public RecylerviewMapAdapter[] newArray(int size) {
            return new RecylerviewMapAdapter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order must match the reads in the Parcel constructor. lastModifed is unboxed here,
        // so it must hold a value before writing.
        parcel.writeLong(lastModifed);
        parcel.writeString(url);
        parcel.writeString(title);
    }
}
