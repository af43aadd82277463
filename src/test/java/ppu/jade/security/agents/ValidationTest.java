/*
 * Tests what happens when certified agents move to a second container and offer their certificates
 * again. move relocates a named agent through the container controllers, and offers counts the
 * dialogs that announce an agent's offer. A Tampering agent gets a certificate through its
 * Certifier, but after each move it offers whatever a serializable Change makes of it. This lets
 * one test offer an altered certificate, a borrowed one, or none at all. Each case is judged by
 * whether the agent is still alive and by counting recorded dialogs.
 */
package ppu.jade.security.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ppu.jade.security.Platform.*;
import static ppu.jade.security.agents.CertificationTest.certified;

import jade.core.Agent;
import jade.core.ContainerID;
import jade.wrapper.ContainerController;

import java.io.File;
import java.io.Serializable;
import java.util.function.UnaryOperator;

import org.junit.BeforeClass;
import org.junit.Test;

import ppu.jade.security.classes.Certificate.Certificate;
import ppu.jade.security.classes.Responders.Certifier;
import ppu.jade.security.classes.Responders.Verifier;

/** Jobs 5 and 6: WMV2 and VA with the agents that move. */
public class ValidationTest {

    @BeforeClass
    public static void platform() throws Exception {
        guards();
        // The second container must exist before any test moves an agent to it.
        second();
    }

    static void move(ContainerController from, String name, ContainerController to) throws Exception {
        // The destination is named by its container name only, and its address is left null.
        from.getAgent(name).move(new ContainerID(to.getContainerName(), null));
    }

    static long offers(String name) {
        // Dialogs pile up over the whole class, so each test uses names of its own to keep these
        // counts apart.
        return count(name + " sends the certificate to ");
    }

    /** What an agent offers in place of its certificate; it moves with the agent. */
    interface Change extends UnaryOperator<Certificate>, Serializable {
    }

    /**
     * A static field rather than a captured value: the borrowing agent's lambda reads it after
     * moving, which works because both containers run in this JVM.
     */
    static Certificate lent;

    /** An agent that offers VA what the test makes of its certificate. */
    public static class Tampering extends Agent {
        private Certifier res;
        private final Change change;

        Tampering(Change change) {
            this.change = change;
        }

        @Override
        protected void setup() {
            addBehaviour(res = new Certifier(this, "to alter its certificate"));
        }

        @Override
        protected void afterMove() {
            // This runs at every arrival on the certificate res holds at that moment. For example,
            // c -> c offers the real certificate and c -> null offers none.
            addBehaviour(new Verifier(this, change.apply(res.getCert())));
        }
    }

    @Test
    public void movedAgentsAreValidatedAfterEachMove() throws Exception {
        start(main(), "m1", TEST1);
        start(main(), "m2", TEST1);
        certified("m1");
        certified("m2");
        move(main(), "m1", second());
        move(main(), "m2", second());
        // After one move, each agent must have offered its certificate exactly once.
        await("the offers of m1 and m2", () -> offers("m1") == 1 && offers("m2") == 1);
        move(second(), "m1", main());
        await("the second offer of m1", () -> offers("m1") == 2);
        // m1 must survive its second check and m2 its first.
        assertTrue(livesOn("m1", 500) && !dead("m2"));
        // Each offer by m1 must have exactly one dialog with this text.
        assertEquals(offers("m1"), count("xxxxxx hbvbreceved message by m1"));
    }

    @Test
    public void agentOffersItsOwnCertificateAndAnUnknownOneIsKilled() throws Exception {
        start(main(), "s1", TEST1);
        certified("s1");
        start(main(), "s2", TEST1);
        String id = certified("s2").split("\n")[1];
        // The assertion requires the delete to succeed, so VA is left with no stored record under
        // s2's ID.
        assertTrue(new File(CERT_STORE + id).delete());
        move(main(), "s1", second());
        await("s1's offer", () -> offers("s1") == 1);
        assertTrue(livesOn("s1", 500));
        move(main(), "s2", second());
        // s2 offers an ID that has no stored certificate, so it must die and show the dialog
        // checked below.
        await("s2 to die", () -> dead("s2"));
        dialog("killed becuase certid not found");
    }

    @Test
    public void alteredBorrowedOrMissingCertificateIsKilled() throws Exception {
        Tampering lender = new Tampering(c -> c);
        start(main(), "lender", lender);
        certified("lender");
        // The lender's valid certificate, which the borrowing agent later offers as its own.
        lent = lender.res.getCert();
        // A copy with every field the same except the goal, which gets " and more" added to its
        // end.
        start(main(), "altering", new Tampering(c -> new Certificate(c.getGoal() + " and more", c.getCert(),
                c.getSigniture(), c.getOwner(), c.getID())));
        start(main(), "borrowing", new Tampering(c -> lent));
        start(main(), "empty", new Tampering(c -> null));
        // All three are started together but moved one at a time, and each must be dead before the
        // next moves.
        for (String name : new String[] {"altering", "borrowing", "empty"}) {
            certified(name);
            move(main(), name, second());
            await(name + " to die", () -> dead(name));
        }
        // Exactly two of the three killings show this dialog.
        assertEquals(2, count("killed becuase of invalid certificate"));
    }
}
