// Stand-in for the Google Fit API's DataSource, written for this project.
package com.google.android.gms.fitness.data;

import android.content.Context;

/**
 * Where a data set comes from: an app package, a data type and a stream name.
 */
public final class DataSource {
    public static final int TYPE_RAW = 0;

    private String mAppPackageName;
    private DataType mDataType;
    private String mStreamName = "";
    private int mType = -1;

    private DataSource() {
    }

    public String getAppPackageName() {
        return mAppPackageName;
    }

    public DataType getDataType() {
        return mDataType;
    }

    public String getStreamName() {
        return mStreamName;
    }

    public static final class Builder {
        private final DataSource mSource = new DataSource();

        public Builder setAppPackageName(Context context) {
            mSource.mAppPackageName = context.getPackageName();
            return this;
        }

        public Builder setDataType(DataType dataType) {
            mSource.mDataType = dataType;
            return this;
        }

        public Builder setStreamName(String streamName) {
            mSource.mStreamName = streamName;
            return this;
        }

        public Builder setType(int type) {
            mSource.mType = type;
            return this;
        }

        public DataSource build() {
            if (mSource.mDataType == null || mSource.mType < 0) {
                throw new IllegalStateException("Must set data type and type");
            }
            // Returns the builder's own instance in this stub, so later setter calls change the
            // built source, while Google Fit builds a new DataSource.
            return mSource;
        }
    }
}
