import java.util.Date;

import minstall.Installation;
import minstall.Installer;

/**
 * Installs the program "demo" into the working folder: fetches
 * demo/demo-latest.zip from the FTP host, extracts it, keeps an existing
 * settings.txt, installs demo-latest.jar as demo.jar and writes the install
 * record ~/.bpv/a52gg8lpk.ins.
 */
public class DemoInstaller extends Installer {
    public static void main(String[] args) {
        DemoInstaller installer = new DemoInstaller();
        installer.setup("Demo program", "demo", new String[] {"settings.txt"});
        installer.setVisible(true);
        // A failure here is handled by the Installer code rather than by this program.
        installer.process("1.0");
    }

    public boolean writeInstallFile(Date latestVer) {
        // Any failure while filling or writing the record gives false instead of an exception.
        boolean written = true;
        try {
            Installation install = Installation.obj();
            install.setDir(System.getProperty("user.dir"));
            install.setUpdated(latestVer);
            install.write(".bpv", "a52gg8lpk.ins");
        }
        catch (Exception xcp) { written = false; }
        return written;
    }
}
