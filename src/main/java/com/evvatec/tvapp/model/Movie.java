package com.evvatec.tvapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A playable item handed between screens in an Intent. It carries no fields of its own.
 */
public class Movie implements Parcelable {

    public static final Creator<Movie> CREATOR = new Creator<Movie>() {
        @Override
        public Movie createFromParcel(Parcel in) { return new Movie(); }

        @Override
        public Movie[] newArray(int size) { return new Movie[size]; }
    };

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
