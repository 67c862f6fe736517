/*
 * Reply fields for one uploaded file (key, name and URL), with toString printing all three after a
 * leading newline.
 */
package com.meituan.banma.starfire.net.bean;

public class UploadResponse {
    public String fileKey;
    public String fileName;
    public String fileUrl;

    @Override
    public String toString() {
        return "\n UploadResponse { fileKey=" + this.fileKey + ", fileName=" + this.fileName + ", fileUrl=" + this.fileUrl + "}";
    }
}
