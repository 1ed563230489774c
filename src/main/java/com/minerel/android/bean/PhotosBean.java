/*
 * Parcelable holder of an int id and a picture path, so an instance can travel in an Intent or
 * Bundle. writeToParcel and the Parcel constructor must use the same order, id then picPath, or
 * the values shift on restore.
 */
package com.minerel.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 传给图片查看页的一张图片（放在 parcelable 列表 "pics" 中）
 */
public class PhotosBean implements Parcelable {
    private int id;
    private String picPath;

    public PhotosBean() {
    }

    protected PhotosBean(Parcel in) {
        id = in.readInt();
        picPath = in.readString();
    }

    /**
     * Required by Parcelable: the system uses CREATOR to rebuild single instances and typed arrays
     * when unparcelling.
     */
    public static final Creator<PhotosBean> CREATOR = new Creator<PhotosBean>() {
        @Override
        public PhotosBean createFromParcel(Parcel in) {
            return new PhotosBean(in);
        }

        @Override
        public PhotosBean[] newArray(int size) {
            return new PhotosBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(picPath);
    }
}
