/*
 * Mutable counters for an upload: the bytes written so far and the expected total.
 */
package com.baijiayun.network.model;

public class ProgressModel {
    public long bytesWritten;
    public long totalBytes;

    public ProgressModel() {
    }

    public ProgressModel(long bytesWritten, long totalBytes) {
        this.bytesWritten = bytesWritten;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "ProgressModel{" +
                "bytesWritten=" + bytesWritten +
                ", totalBytes=" + totalBytes +
                ", updateRatio=" + getUploadRatio() +
                '}';
    }

    public float getUploadRatio() {
        // A total of 0 or less reads as fully done, giving 1.0; otherwise 512 of 2048 gives 0.25.
        return totalBytes <= 0 ? 1 : bytesWritten * 1.0f / totalBytes;
    }

    public boolean isComplete() {
        // This is also true for a fresh model, where both counters are 0.
        return bytesWritten == totalBytes;
    }
}
