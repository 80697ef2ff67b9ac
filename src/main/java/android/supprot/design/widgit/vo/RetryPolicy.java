/*
 * Holds a retry limit that starts at 8 and can be replaced by any long value.
 */
package android.supprot.design.widgit.vo;

public class RetryPolicy {
    private long retryLimit;

    public RetryPolicy(){
        retryLimit = 8;
    }

    public long getRetryLimit() {
        return retryLimit;
    }

    public void setRetryLimit(long retryLimit) {
        this.retryLimit = retryLimit;
    }

}
