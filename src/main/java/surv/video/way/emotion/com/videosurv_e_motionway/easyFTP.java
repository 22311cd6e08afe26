/*
 * Wraps one Apache Commons Net FTPClient as a session: connect must succeed first, then listings
 * and uploads run against it, and disconnect ends it. A refused connection or failed login
 * disconnects before throwing IOException with the server's reply.
 */
package surv.video.way.emotion.com.videosurv_e_motionway;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class easyFTP {
    private final FTPClient mFtpClient = new FTPClient();

    public void connect(String host, String user, String password) throws IOException {
        mFtpClient.connect(host);
        // A reply that is not a positive completion right after connecting means the server
        // refused, so the socket is closed before throwing.
        if (!FTPReply.isPositiveCompletion(mFtpClient.getReplyCode())) {
            mFtpClient.disconnect();
            throw new IOException("Server refused the connection: " + mFtpClient.getReplyString());
        }
        if (!mFtpClient.login(user, password)) {
            String reply = mFtpClient.getReplyString();
            mFtpClient.disconnect();
            throw new IOException("Login failed: " + reply);
        }
        // Binary type and passive mode are set only after a successful login, so uploaded bytes
        // are not altered by text conversion.
        mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);
        mFtpClient.enterLocalPassiveMode();
    }

    public void setWorkingDirectory(String dir) throws IOException {
        mFtpClient.changeWorkingDirectory(dir);
    }

    public FTPFile[] listFile(String path) throws IOException {
        // The filter keeps only regular files, dropping directories and links.
        return mFtpClient.listFiles(path, FTPFile::isFile);
    }

    public FTPFile[] listDir(String path) throws IOException {
        return mFtpClient.listDirectories(path);
    }

    public void uploadFile(String localPath, String remoteName) throws IOException {
        try (InputStream in = new FileInputStream(localPath)) {
            mFtpClient.storeFile(remoteName, in);
        }
    }

    public void disconnect() {
        try {
            mFtpClient.logout();
        } catch (Exception e) {
        }
        try {
            mFtpClient.disconnect();
        } catch (IOException e) {
        }
    }
}
