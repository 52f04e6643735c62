package com.ralnevio.documentreader.api.config;

import android.os.Parcel;
import android.os.Parcelable;

/** The settings of the RFID chip screen: the time given to each chip exchange, in seconds. */
public class RfidConfig implements Parcelable {
    public float timeout;

    public RfidConfig() {
    }

    protected RfidConfig(Parcel in) {
        timeout = in.readFloat();
    }

    public float getTimeout() {
        return timeout;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(timeout);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RfidConfig> CREATOR = new Creator<RfidConfig>() {
        @Override
        public RfidConfig createFromParcel(Parcel in) {
            return new RfidConfig(in);
        }

        @Override
        public RfidConfig[] newArray(int size) {
            return new RfidConfig[size];
        }
    };
}
