package ppu.jade.security;

import static org.junit.Assert.fail;

import jade.core.Agent;
import jade.core.Profile;
import jade.core.ProfileImpl;
import jade.core.Runtime;
import jade.wrapper.ContainerController;
import jade.wrapper.PlatformController;
import jade.wrapper.PlatformEvent;

import java.awt.Window;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Test harness: one in-process JADE main container (default port 1099, no MTP), the record of the
 * agents that died, and the messages of the dialogs, which are closed as they open.
 */
public final class Platform {

    /**
     * CA writes its key pair to these files. guards() deletes them first, so a key left from an
     * earlier run cannot end the wait for VA.
     */
    public static final String KEY = "C:\\JADE Security Project\\keyStore\\publickey";
    public static final String PRIVATE_KEY = "C:\\JADE Security Project\\keyStore\\privatekey";
    public static final String CERT_STORE = "C:\\JADE Security Project\\certStore\\";
    public static final String TEST1 = "ppu.jade.security.testing.Test1";
    public static final List<String> dialogs = new CopyOnWriteArrayList<>();
    /**
     * Holds local names. An agent born again under the same name is removed, so only its latest
     * life counts.
     */
    private static final Set<String> dead = ConcurrentHashMap.newKeySet();
    /**
     * Weak keys let a disposed dialog be collected instead of staying referenced here.
     */
    private static final Set<Window> closed = Collections.newSetFromMap(new WeakHashMap<>());
    private static ContainerController main, second;

    public static synchronized ContainerController main() throws Exception {
        if (main == null) {
            // Started before the container, so dialogs of the first agents are caught too. It runs
            // on the Swing event thread every 20 ms.
            new Timer(20, e -> {
                for (Window w : Window.getWindows()) {
                    // hidden, not disposed: the dialog's own thread disposes it; hiding again ends a
                    // modal wait that began after the dialog was first hidden
                    if (w instanceof JDialog && w.isShowing()) {
                        try {
                            // The message is kept as text; a null message becomes "null".
                            dialogs.add(String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()));
                        } catch (RuntimeException raced) {
                            // its own thread is still building or tearing it down: look again next
                            // tick, as a throw here would stop this coalescing timer for good
                            continue;
                        }
                        closed.add(w);
                        w.setVisible(false);
                    } else if (closed.contains(w)) {
                        w.setVisible(false);
                    }
                }
            }).start();
            // Keeps the JVM running when containers end, so JUnit can finish.
            Runtime.instance().setCloseVM(false);
            Profile p = new ProfileImpl();
            // No transport is opened, so agents are reachable only within this platform.
            p.setParameter(Profile.NO_MTP, "true");
            main = Runtime.instance().createMainContainer(p);
            main.getPlatformController().addPlatformListener(new PlatformController.Listener() {
                public void deadAgent(PlatformEvent ev) {
                    // A GUID such as "t1@host:1099/JADE" is recorded as "t1".
                    dead.add(ev.getAgentGUID().split("@")[0]);
                }
                public void bornAgent(PlatformEvent ev) {
                    dead.remove(ev.getAgentGUID().split("@")[0]);
                }
                public void startedPlatform(PlatformEvent ev) {}
                public void suspendedPlatform(PlatformEvent ev) {}
                public void resumedPlatform(PlatformEvent ev) {}
                public void killedPlatform(PlatformEvent ev) {}
            });
        }
        return main;
    }

    /** A second container in this JVM, for moves. */
    public static synchronized ContainerController second() throws Exception {
        if (second == null) {
            // The agent container joins the main container, so that must exist first.
            main();
            second = Runtime.instance().createAgentContainer(new ProfileImpl());
        }
        return second;
    }

    /** Starts CA, RA, WMV1, WMV2, then VA once CA has written its public key. */
    public static void guards() throws Exception {
        // This makes the wait below see only the key CA writes in this run.
        new File(KEY).delete();
        new File(PRIVATE_KEY).delete();
        start(main(), "CA", "ppu.jade.security.agents.CartificationAuthority");
        start(main, "RA", "ppu.jade.security.agents.RegistrationAuthority");
        start(main, "WMV1", "ppu.jade.security.agents.WatchManV1");
        start(main, "WMV2", "ppu.jade.security.agents.WatchManV2");
        // A file that is created but still empty does not count.
        await("CA's public key", () -> new File(KEY).length() > 0);
        start(main, "VA", "ppu.jade.security.agents.ValidationAuthority");
    }

    /** Starts an agent given by class name or as an object. */
    public static void start(ContainerController c, String name, Object agent) throws Exception {
        (agent instanceof Agent ? c.acceptNewAgent(name, (Agent) agent) : c.createNewAgent(name, (String) agent, null)).start();
    }

    public static boolean dead(String name) {
        return dead.contains(name);
    }

    /** How many dialogs that start with the prefix have opened. */
    public static long count(String prefix) {
        return dialogs.stream().filter(d -> d.startsWith(prefix)).count();
    }

    /** The first dialog message that starts with the prefix, once one has opened. */
    public static String dialog(String prefix) {
        // A one-element array, because the lambda cannot assign a local.
        String[] found = new String[1];
        await("a dialog starting with " + prefix, () -> {
            for (String d : dialogs) {
                if (d.startsWith(prefix)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static void await(String what, BooleanSupplier condition) {
        // Polls every 50 ms for at most 30 s. fail throws, which ends the loop.
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // await declares no checked exceptions, so the interruption is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    /** True when the agent is still alive after the given time. */
    public static boolean livesOn(String name, long millis) throws InterruptedException {
        // This is only a snapshot: the agent may still die after the sleep.
        Thread.sleep(millis);
        return !dead(name);
    }
}
