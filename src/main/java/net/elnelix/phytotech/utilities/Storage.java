package net.elnelix.phytotech.utilities;

import android.os.Environment;

import com.cnrylmz.zionfiledownloader.FILE_TYPE;

import java.io.File;

public class Storage {

    /**
     * The clip ApplicationActivity.downloadAudio saved under this name (the downloader writes
     * name + ".mp3" into the public downloads folder), or null when there is none.
     */
    public static File getDownloadedSong(String name) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                name + FILE_TYPE.MP3.getExtension());
        return file.isFile() ? file : null;
    }
}
