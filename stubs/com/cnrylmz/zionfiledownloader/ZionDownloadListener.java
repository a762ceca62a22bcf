// A small stand-in for the library ZionFileDownloader, which no registry serves.
package com.cnrylmz.zionfiledownloader;

public interface ZionDownloadListener {
    void OnSuccess(String path);

    void OnFailed(String message);

    void OnPending(String path);

    void OnBusy();

    void OnPaused(String path);
}
