// A small stand-in for the library ZionFileDownloader, which no registry serves.
package com.cnrylmz.zionfiledownloader;

public enum FILE_TYPE {
    MP3(".mp3");

    private final String extension;

    FILE_TYPE(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
