package app.download.task;

/**
 * The name ResourceUpdater calls the download folder and file helpers under: it is DownloadDirs.
 */
public class FileUtils extends DownloadDirs {
}
