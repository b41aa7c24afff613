/*
 * Drives the plug-in end to end through stubs.Runner. Each test enables it from target/classes in
 * a fresh temporary plugins folder, feeds it console lines (logins and player commands) and checks
 * the text Runner logged. HTTP requests go through the JVM proxy properties to stubs.Web, which
 * answers from the stubs/web folder. The static data field holds the folder of the latest start
 * call, so later file checks read that folder.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubs.Runner;
import stubs.Web;

class AntiProxyJoinTest {

    /**
     * Runner logs a refused pre-login as "kicked:" plus the event's kick message, so this is the
     * full line expected when the player named Bot is turned away.
     */
    static final String KICK = "[to Bot] kicked: Proxy Detektovan - by TarvikAntiBot";
    static Path data;

    @BeforeAll
    static void webStandIn() throws Exception {
        // These properties are JVM-wide, so they are set once before all tests. Port 0 lets the
        // system choose a free port, and the bound port is then read back from the server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + Web.start(0, new File("stubs/web")).getAddress().getPort());
    }

    /** Starts in a new data folder with the default config.yml, one setting changed, and an op Ana online. */
    static String start(String setting, boolean value, String customList) throws Exception {
        File plugins = Files.createTempDirectory("plugins").toFile();
        data = Files.createDirectory(plugins.toPath().resolve("AntiProxyJoin"));
        String config = Files.readString(Path.of("src/main/resources/config.yml"));
        // Rewrites every "setting: word" line, for example "join-info: true" to "join-info:
        // false". A key that is missing from the file leaves the config unchanged without any
        // error.
        Files.writeString(data.resolve("config.yml"), config.replaceAll(setting + ": \\w+", setting + ": " + value));
        Files.writeString(data.resolve("customBlackList.txt"), customList);
        // The startup output is returned so callers can assert on the proxy count the plug-in
        // reports.
        String out = Runner.enable(new File("target/classes"), plugins);
        // An op player holds every permission in Runner, so this player may use /abd.
        Runner.run("login Ana 192.0.2.10 op");
        return out;
    }

    @Test
    void startWritesDataFilesAndCountsCustomList() throws Exception {
        File plugins = Files.createTempDirectory("plugins").toFile();
        // A fresh folder with no custom list reports zero and gets all three data files.
        assertTrue(Runner.enable(new File("target/classes"), plugins).contains("] 0 proxies"));
        for (String name : new String[] {"config.yml", "proxy-list.txt", "customBlackList.txt"}) {
            assertTrue(new File(plugins, "AntiProxyJoin/" + name).isFile(), name);
        }
        // Two listed lines count as 2 only while the custom file is enabled.
        assertTrue(start("UseCustomProxiesFile", true, "192.0.2.1\n192.0.2.2\n").contains("] 2 proxies"));
        assertTrue(start("UseCustomProxiesFile", false, "192.0.2.1\n").contains("] 0 proxies"));
    }

    @Test
    void listedLoginIsRefusedAndNotifiesWhoTurnedNoticeOn() throws Exception {
        start("UseCustomProxiesFile", true, "192.0.2.66\n");
        Runner.run("login Ivo 192.0.2.11");
        Runner.run("Ana /abd notify on");
        String out = Runner.run("login Bot 192.0.2.66");
        // Only the player who turned notify on hears of the refusal.
        assertTrue(out.contains(KICK) && out.contains("[to Ana] §c§LBot 192.0.2.66 §c§lje banovan") && !out.contains("[to Ivo]"));
        Runner.run("Ana /abd notify off");
        assertFalse(Runner.run("login Bot 192.0.2.66").contains("[to Ana]"));
        assertTrue(Runner.run("login Bob 192.0.2.67").contains("Bob joined"));
    }

    @Test
    void joinInfoFollowsSetting() throws Exception {
        start("join-info", true, "");
        assertTrue(Runner.run("login Ivo 192.0.2.11").contains("Server Zasticen"));
        start("join-info", false, "");
        // assertEquals checks the whole output, so with join-info off the join sends nothing to
        // the player.
        assertEquals("[to console] Ivo joined\n", Runner.run("login Ivo 192.0.2.11"));
    }

    @Test
    void abdShowsHelpRefusalAndUsage() throws Exception {
        start("join-info", false, "");
        Runner.run("login Ivo 192.0.2.11");
        assertTrue(Runner.run("Ana /abd").contains("/abd protection [On/Off] - Ukljuci ili iskljuci zastitu"));
        assertTrue(Runner.run("Ana /abd notify").contains("/abd notify [On/Off]"));
        // A player who is not an op gets the refusal text and no usage line.
        assertEquals("[to Ivo] §cTarvikAntiBot Nemas dozvolu za tu komandu!\n", Runner.run("Ivo /abd protection off"));
        // The console gets the usage because the executor returned false, and Runner puts the
        // label into plugin.yml's usage.
        assertEquals("[to console] /abd <protection|notify> <on|off>\n", Runner.run("abd protection off"));
    }

    @Test
    void protectionOffLetsListedAddressIn() throws Exception {
        start("UseCustomProxiesFile", true, "192.0.2.66\n");
        Runner.run("Ana /abd protection off");
        assertTrue(Runner.run("login Bot 192.0.2.66").contains("Bot joined"));
        Runner.run("Ana /abd protection on");
        assertTrue(Runner.run("login Bot 192.0.2.66").contains(KICK));
    }

    @Test
    void stopForumSpamFlagsWhenEnabled() throws Exception {
        start("StopForumSpamAPI", true, "");
        // stubs.Web flags only addresses listed in stubs/web/flagged.txt, so the neighbouring
        // address joins.
        assertTrue(Runner.run("login Bot 203.0.113.9").contains(KICK));
        assertTrue(Runner.run("login Bob 203.0.113.10").contains("Bob joined"));
        start("StopForumSpamAPI", false, "");
        assertTrue(Runner.run("login Bot 203.0.113.9").contains("Bot joined"));
    }

    @Test
    void autoUpdateDownloadsBlacklist() throws Exception {
        assertTrue(start("AutoUpdateBlackList", true, "").contains("] 2 proxies"));
        // The downloaded list must equal the served file byte for byte.
        assertEquals(Files.readString(Path.of("stubs/web/blacklist.txt")), Files.readString(data.resolve("proxy-list.txt")));
        assertTrue(Runner.run("login Bot 198.51.100.7").contains(KICK));
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        // Proxy port 1 makes the download fail. setProperty returns the old port so it can be
        // restored, and stderr is captured to read the plug-in's error.
        String port = System.setProperty("http.proxyPort", "1");
        System.setErr(new PrintStream(err));
        start("AutoUpdateBlackList", true, "");
        System.setErr(stderr);
        System.setProperty("http.proxyPort", port);
        assertTrue(err.toString().contains("proxy-list.txt (No such file"));
    }
}
