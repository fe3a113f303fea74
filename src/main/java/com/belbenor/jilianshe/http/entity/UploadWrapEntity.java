package com.belbenor.jilianshe.http.entity;

/**
 * The whole reply of the common upload; data says where the file ended up.
 */
public class UploadWrapEntity {

    private UploadEntity data;

    public UploadEntity getData() {
        return data;
    }

    public void setData(UploadEntity data) {
        this.data = data;
    }
}
