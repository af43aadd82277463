/*
 * Drives the Swing window of a StationaryAgent controller the way a user would, then checks what
 * happens on the platform. Setup starts the controller first, waits for its window, then starts
 * the guards and waits for the controller's own certificate. find walks the window's component
 * tree so the tests can reach lists by position and buttons by label. press selects the first
 * entry of the first list and clicks a button on the event thread. The shared steps newAgent and
 * kill expect Agent0 to appear in the first list and then to leave it.
 */
package ppu.jade.security.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ppu.jade.security.Platform.*;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 7 to 10: the controller's buttons, with the controller and its searcher certified. */
public class ControllerTest {

    /**
     * Kept as an object so the tests can read its window and fields directly.
     */
    private static final StationaryAgent controller = new StationaryAgent();

    @BeforeClass
    public static void platform() throws Exception {
        // RA gives a new agent a short time to answer, so the guards start once the controller's
        // setup is over; WMV1 then reports it like the agents already there.
        start(main(), "controller", controller);
        // Both a non-null window and a visible window are required before the guards start.
        await("the controller's window", () -> controller.myGui != null && controller.myGui.isShowing());
        guards();
        // The controller must itself be certified before any button is pressed.
        dialog("Owner: controller\n");
    }

    /**
     * Searches depth-first in component order. A component that matches is not searched further,
     * so matches nested inside it are skipped.
     */
    static <T> List<T> find(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof Container) {
                find((Container) child, type, found);
            }
        }
        return found;
    }

    static JList list(int index) {
        // Index 0 is the first JList found in that order, and the move test takes index 1 as the
        // list of locations.
        return find(controller.myGui.getContentPane(), JList.class, new ArrayList<>()).get(index);
    }

    static AbstractButton button(String text) {
        for (AbstractButton b : find(controller.myGui.getContentPane(), AbstractButton.class, new ArrayList<>())) {
            if (b.getText().equals(text)) {
                return b;
            }
        }
        // A missing label fails at once, with the label as the message.
        throw new IllegalArgumentException(text);
    }

    /** Selects the first agent listed, as a user does before Move or Kill, and presses the button. */
    static void press(String button) throws Exception {
        // Runs the selection and the click on the event thread and returns only after both are
        // done.
        SwingUtilities.invokeAndWait(() -> {
            list(0).setSelectedIndex(0);
            button(button).doClick();
        });
    }

    static void newAgent() throws Exception {
        // The count is taken before the click, so the wait below looks for one new certificate
        // rather than any earlier one.
        long before = count("Owner: Agent0\n");
        press("New agent");
        await("Agent0 in the list", () -> list(0).getModel().getSize() == 1
                && "Agent0".equals(list(0).getModel().getElementAt(0)));
        await("Agent0's certificate", () -> count("Owner: Agent0\n") == before + 1);
        // Once Agent0 has appeared and nothing is selected yet, Move and Kill must both be
        // disabled.
        assertFalse("Move or Kill without a selected agent", button("Move").isEnabled() || button("Kill").isEnabled());
    }

    static void kill() throws Exception {
        press("Kill");
        await("Agent0 to end", () -> dead("Agent0"));
        // Both tests end here with an empty list, because newAgent expects exactly one entry named
        // Agent0.
        await("an empty list", () -> list(0).getModel().getSize() == 0);
    }

    @Test
    public void newAgentIsListedCertifiedAndKilled() throws Exception {
        newAgent();
        kill();
    }

    @Test
    public void moveReportsArrivalsThatUpdateLists() throws Exception {
        newAgent();
        press("Move");
        // Waits until the controller has recorded at least one report.
        await("Agent0's report", () -> !controller.AgMobDet.isEmpty());
        String report = (String) controller.AgMobDet.get(0);
        assertTrue(report, report.startsWith("Agent0 in Container-"));
        press("Update locations");
        // The second list must show as many entries as the controller counted, and its first entry
        // must be Agent0's report.
        await("the reports listed", () -> list(1).getModel().getSize() == controller.count);
        assertEquals(report, list(1).getModel().getElementAt(0));
        kill();
    }
}
