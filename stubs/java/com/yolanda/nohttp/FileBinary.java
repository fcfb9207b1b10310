// Stands in for the NoHttp HTTP client library: a file sent as one part of a multipart/form-data upload.
package com.yolanda.nohttp;

import java.io.File;
import java.net.URLConnection;

public class FileBinary {
    private final File file;

    public FileBinary(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return file.getName();
    }

    public String getMimeType() {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type == null ? "application/octet-stream" : type;
    }
}
