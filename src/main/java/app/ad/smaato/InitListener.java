/*
 * Callback carrying one flag: whether an initialization attempt succeeded.
 */
package app.ad.smaato;

public interface InitListener {

    // 初始化结果
    public void onInitResult(boolean result);
}
