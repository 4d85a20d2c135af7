/*
 * Outgoing socket message text with a count of remaining attempts and the total it started with.
 */
package com.baijiayun.network.webscoket;

public class BJMessageBody {
    private String content;
    public int retryCount;
    protected int originRetryCount;

    /**
     * @param content    data
     * @param retryCount 该参数表示一共尝试发送几次
     */
    public BJMessageBody(String content, int retryCount) {
        this.content = content;
        this.originRetryCount = retryCount;
        this.retryCount = retryCount;
    }

    public String toString() {
        // Shows the attempts used: created with 3 and decremented to 1, it ends with "2 retry."
        return "--->" + content + "<---; " + (originRetryCount - retryCount) + " retry.";
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the original total, not the remaining retryCount.
     */
    public int getRetryCount() {
        return originRetryCount;
    }
}
