/*
 * Keeps a local set of files in step with a remote directory. The constructor fetches a listing at
 * url + jarfile, where each line is a path relative to both url and localPath. A line whose target
 * falls outside the local base is skipped. A missing file is downloaded, and an existing one is
 * fetched again only when its length differs from the remote Content-Length. download writes into
 * a sibling ".new" file and rename moves it into place, keeping the previous file as ".old"; after
 * any replacement the user is told to restart and the JVM exits.
 */
package es.dornenix.prog.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JOptionPane;

public class VersionChecker {

    /**
     * All work happens in the constructor. Any IOException, including a malformed URL or a failed
     * canonical path check, ends the run with a printed message and no dialog, and files already
     * replaced stay replaced.
     */
    public VersionChecker(String url, String localPath, String jarfile) {

        try {
            URL jarfileURL = new URL(url + jarfile);
            boolean someUpdates = false;
            BufferedReader in;
            in = new BufferedReader(new InputStreamReader(jarfileURL.openStream()));
            try {
            System.out.println("Read File");
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                System.out.println(inputLine);
                String inputLineSlash;
                // Listing lines use '/'. On platforms with another separator they are converted so
                // that local paths, createDirectory and isWithinBase all see native separators,
                // while the unconverted line still builds the remote URL.
                if (!File.separator.equalsIgnoreCase("/")){
                    inputLineSlash = inputLine.replace("/", "\\");
                }else{
                    inputLineSlash = inputLine;
                }
                // A line such as "../x.jar" that canonicalises to a place outside the base
                // directory is logged and skipped before any file is touched.
                if (!isWithinBase(localPath, inputLineSlash)) {
                    System.out.println("Skipping file outside of " + localPath + ": " + inputLine);
                    continue;
                }
                // Check whether or not the file exists:
                File aJarFile = new File(localPath + inputLineSlash);
                if (!aJarFile.exists()) {
                    // If it doesn't exist we obtain it from the net
                    System.out.println("1: " + localPath + inputLineSlash);
                    // Create the directory if we need to
                    createDirectory(localPath + inputLineSlash);
                    if (download(localPath + inputLineSlash, url + inputLine)) {
                        // check whether we need to rename or not
                        rename(localPath + inputLineSlash);
                        someUpdates = true;
                    }
                } else {
                    // Check whether there is a change in the file size
                    System.out.println("2: " + localPath + inputLineSlash);
                    long length = aJarFile.length();
                    // Comparison is by length only: a remote size of -1 (unknown) or an equal
                    // length keeps the local file.
                    long urlSize = getURLFileSize(url + inputLine);
                    if (urlSize != -1 && length != urlSize) {
                        System.out.println("Update of existing file: " + inputLine);
                        if (download(localPath + inputLineSlash, url + inputLine)) {
                            // check whether we need to rename or not
                            rename(localPath + inputLineSlash);
                            someUpdates = true;
                        }
                    }
                }
                System.out.println("2: " + url + inputLine);
            }
            } finally {
                in.close();
            }
            if (someUpdates) {
                String text = "Some libraries have been updated. \n" +
                        "Please restart the application\n" +
                        "for changes to take effect.";
                System.out.println(text);
                JOptionPane.showMessageDialog(null, text, "Please restart DorneNix!", JOptionPane.INFORMATION_MESSAGE);
                // showMessageDialog blocks until dismissed, and then the whole JVM exits, so the
                // constructor never returns when anything was updated.
                System.exit(0);
            }

        } catch (IOException e) {
            System.out.println("Problems while trying to update DorneNix: " + e.getMessage());
        }
    }

    /**
     * localPath is used as a plain string prefix. Empty means the working directory, a trailing
     * separator means localPath itself, and otherwise the prefix ends in a partial name, so its
     * parent is the base. Example: with localPath "lib/", the line "../a.jar" canonicalises to the
     * directory above lib, which does not start with "<cwd>/lib/", so it is rejected.
     */
    private static boolean isWithinBase(String localPath, String relativePath) throws IOException {
        File base;
        if (localPath.length() == 0) {
            base = new File(".");
        } else if (localPath.endsWith(File.separator) || localPath.endsWith("/")) {
            base = new File(localPath);
        } else {
            base = new File(localPath).getAbsoluteFile().getParentFile();
            if (base == null) {
                base = new File(".");
            }
        }
        String basePath = base.getCanonicalPath();
        // Appending a separator stops a sibling such as "libextra" from passing a prefix test
        // meant for "lib".
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        String targetPath = new File(localPath + relativePath).getCanonicalPath();
        return targetPath.startsWith(basePath);
    }

    /**
     * Does nothing unless a ".new" file exists. The current file is first moved to ".old" without
     * checking the result, so only the final rename decides success, and a failure is just
     * printed.
     */
    private void rename(final String filepath) {
        if (new File(filepath + ".new").exists()) {
            if (new File(filepath).exists()) {
                new File(filepath).renameTo(new File(filepath + ".old"));
            }
            if (!new File(filepath + ".new").renameTo(new File(filepath))) {
                System.out.println("Could not rename new jar-file (" + filepath + ".new" + ") ... please restart B2G!");
            }
        }

    }

    public static void main(String[] args) throws Exception {
    }

    /**
     * Creates every missing parent directory of fullPath; a path without a native separator has no
     * directory part and is left alone. mkdirs returns false when the directories already exist,
     * so the message appears only on actual creation.
     */
    private static void createDirectory(String fullPath) {
        int separatorIndex = fullPath.lastIndexOf(File.separator);
        if (separatorIndex < 0) {
            return;
        }
        fullPath = fullPath.substring(0, separatorIndex);
        boolean success = (new File(fullPath)).mkdirs();
        if (success) {
            System.out.println("Created directory: " + fullPath + " ");
        }
    }

    /**
     * Downloads the remote file into localFilePath + ".new".
     *
     * @param url
     * @return false, with no ".new" file left, when the file was not downloaded whole
     */
    public static boolean download(String localFilePath, String url) throws MalformedURLException {

        // Requests the file from byte 0 and streams it into localFilePath + ".new" in chunks of at
        // most 1024 bytes, sizing the last buffer to the bytes left. Example: a Content-Length of
        // 2500 is read as 1024, 1024 and 452 bytes; a read may return fewer, and the loop simply
        // continues.
        System.out.print("Downloading file: " + url.substring(url.lastIndexOf("/") + 1, url.length()));
        final int MAX_BUFFER_SIZE = 1024;
        final int DOWNLOADING = 0;
        final int COMPLETE = 2;
        RandomAccessFile file = null;
        InputStream stream = null;
        URL aUrl = new URL(url);

        int size = -1;
        int downloaded = 0;
        int status = 0;

        try {
            HttpURLConnection connection = (HttpURLConnection) aUrl.openConnection();
            connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
            connection.connect();

            // Any 2xx code passes, so both 200 and a 206 reply to the Range header are accepted.
            // These early returns happen before the ".new" file is opened.
            if (connection.getResponseCode() / 100 != 2) {
                System.out.println("1" + connection.getResponseCode());
                error();
                return false;
            }

            int contentLength = connection.getContentLength();
            // A missing (-1) or zero Content-Length is refused because completion is judged by
            // counting bytes against it.
            if (contentLength < 1) {
                System.out.println("2" + connection.getContentLength());
                error();
                return false;
            }

            if (size == -1) {
                size = contentLength;
            }

            file = new RandomAccessFile(localFilePath + ".new", "rw");
            file.seek(downloaded);


            stream = connection.getInputStream();
            while (status == DOWNLOADING && downloaded < size) {
                byte buffer[];
                if (size - downloaded > MAX_BUFFER_SIZE) {
                    buffer = new byte[MAX_BUFFER_SIZE];
                } else {
                    buffer = new byte[size - downloaded];
                }
                int read = stream.read(buffer);
                if (read == -1) {
                    break;
                }

                file.write(buffer, 0, read);
                downloaded += read;

            }
            if (status == DOWNLOADING && downloaded == size) {
                status = COMPLETE;
                System.out.println("\t\tOK");
            }
        } catch (Exception e) {
            e.printStackTrace();
            error();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
        // Any path that did not reach COMPLETE, including an exception or an early end of stream,
        // deletes the partial ".new" file, so rename never installs a short file.
        if (status != COMPLETE) {
            new File(localFilePath + ".new").delete();
            return false;
        }
        return true;
    }

    private static void error() {
        System.out.println("ERROR");
    }

    /**
     * Return the remote file size (Content-Length HTTP response header value)
     *
     * @param fileUrl
     * @return
     */
    public static int getURLFileSize(String fileUrl) {
        // Returns the Content-Length of fileUrl, or -1 when the server gives none or an
        // IOException occurs. The input stream is closed right away, so the body is not read.
        try {
            // Create a URL for the desired page
            URL url = new URL(fileUrl);
            URLConnection connection = url.openConnection();
            // Get the file size, using getContentLength()
            int fileSize = connection.getContentLength();
            connection.getInputStream().close();
            if (fileSize >= 0) {
                return fileSize;
            } else {
                System.err.println("Could not determine file size of: " + fileUrl);
                return -1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

}
