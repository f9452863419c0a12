/*
 * Wraps a ShareBean so it can travel inside an Intent: writeToParcel flattens its five strings
 * into the parcel, and CREATOR rebuilds a new ShareBean from them on the receiving side.
 */
package com.gd.freetrial.model.bean.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.gd.freetrial.model.bean.ShareBean;

/**
 * 把ShareBean装进Intent：the share screens read it back from the "shareBean" extra. The five
 * texts are written and read in the same order.
 */
public class ParcelableUtil implements Parcelable {

    private ShareBean shareBean;

    public ParcelableUtil(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    public ShareBean getShareBean() {
        return shareBean;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping two of these writes, or two of the reads in createFromParcel, still compiles
        // but would put, for example, the url into the picture field.
        dest.writeString(shareBean.getTitle());
        dest.writeString(shareBean.getContent());
        dest.writeString(shareBean.getPicture());
        dest.writeString(shareBean.getUrl());
        dest.writeString(shareBean.getWx_url());
    }

    /**
     * Parcelable requires this public static field named CREATOR; without it Android cannot
     * rebuild the object from a parcel.
     */
    public static final Creator<ParcelableUtil> CREATOR = new Creator<ParcelableUtil>() {
        @Override
        public ParcelableUtil createFromParcel(Parcel source) {
            // The receiver gets a new ShareBean, not the sender's object, so later changes on one
            // side do not reach the other.
            ShareBean shareBean = new ShareBean();
            shareBean.setTitle(source.readString());
            shareBean.setContent(source.readString());
            shareBean.setPicture(source.readString());
            shareBean.setUrl(source.readString());
            shareBean.setWx_url(source.readString());
            return new ParcelableUtil(shareBean);
        }

        @Override
        public ParcelableUtil[] newArray(int size) {
            return new ParcelableUtil[size];
        }
    };
}
