// Stand-in FTP host, not part of the toolkit: Apache FtpServer on loopback
// with explicit TLS (AUTH TLS), serving one folder as the home of the users of
// FtpServer.Parms.instrParms() and stuParms(). Its keystore is made at each
// start with the JDK's keytool. The tests and the README's runs use it.
package ftphost;

import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;

import files.FtpServer.Parms;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Starts the host: FtpHost FOLDER [PORT], port 21 by default.
 */
public class FtpHost {
    private static final String STOREPASS = "ftphost";

    public static void main(String[] args) throws Exception {
        File home = new File(args[0]).getAbsoluteFile();
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 21;
        start(home, port);
        System.out.println("FTP host serving " + home + " on port " + port);
    }

    public static FtpServer start(File home, int port) throws Exception {
        File keystore = File.createTempFile("ftphost", ".p12");
        keystore.delete();
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        Process proc = new ProcessBuilder(keytool, "-genkeypair", "-alias", "ftphost", "-keyalg", "RSA",
            "-validity", "30", "-dname", "CN=ftp.files.example", "-storetype", "PKCS12",
            "-keystore", keystore.getPath(), "-storepass", STOREPASS).inheritIO().start();
        if (proc.waitFor() != 0) throw new Exception("keytool failed");
        keystore.deleteOnExit();

        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(keystore);
        ssl.setKeystorePassword(STOREPASS);
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(InetAddress.getLoopbackAddress().getHostAddress());
        listener.setPort(port);
        listener.setSslConfiguration(ssl.createSslConfiguration());
        listener.setImplicitSsl(false);

        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager manager = users.createUserManager();
        for (Parms parms : new Parms[] {Parms.instrParms(), Parms.stuParms()}) {
            BaseUser user = new BaseUser();
            user.setName(parms.userName());
            user.setPassword(parms.password());
            user.setHomeDirectory(home.getPath());
            user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
            manager.save(user);
        }

        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(manager);
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }
}
