// Stands in for the NoHttp HTTP client library: a request whose answer is saved as a file.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Request;

import java.io.File;

public class DownloadRequest extends Request {
    private final String fileFolder;
    private final String fileName;

    public DownloadRequest(String url, String method, String fileFolder, String fileName) {
        super(url, method);
        this.fileFolder = fileFolder;
        this.fileName = fileName;
    }

    public File getFile() {
        return new File(fileFolder, fileName);
    }
}
