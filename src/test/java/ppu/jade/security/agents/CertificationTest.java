/*
 * Tests certification against the guard agents, which are started once for the whole class. A new
 * agent must show a certificate whose text contains the copy stored under its ID. The agents named
 * kill, plain and delete must end up dead. A Responder's goal must reach RA's dialog, and a
 * Certifier must reject content that is not a certificate. Every check waits on the dialogs the
 * harness records and on its set of dead agents, so each result is reached within the 30-second
 * wait rather than at once.
 */
package ppu.jade.security.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ppu.jade.security.Platform.*;

import jade.core.AID;
import jade.core.Agent;
import jade.lang.acl.ACLMessage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.BeforeClass;
import org.junit.Test;

import ppu.jade.security.behaviours.Responder;
import ppu.jade.security.classes.Responders.Certifier;

/** Jobs 2, 3, 4 and 12: RA, CA and WMV1 with the agents born on the platform. */
public class CertificationTest {

    @BeforeClass
    public static void platform() throws Exception {
        // All tests share these agents, and the dead set is keyed by local name, so each test uses
        // agent names of its own.
        guards();
    }

    /** The certificate that the agent's Certifier shows, once it has arrived; CA's store holds it. */
    static String certified(String name) throws Exception {
        // The trailing newline keeps "t1" from matching an owner such as "t10". The second line of
        // the dialog is taken as the certificate ID.
        String cert = dialog("Owner: " + name + "\n");
        String id = cert.split("\n")[1];
        // The stored copy is a file named after the ID, inside a directory with the same name.
        String stored = new String(Files.readAllBytes(new File(CERT_STORE + id + "\\" + id).toPath()));
        // This checks containment, not equality, because the dialog shows more than the stored
        // text.
        assertTrue(cert.contains(stored));
        return cert;
    }

    @Test
    public void newAgentIsCertified() throws Exception {
        start(main(), "t1", TEST1);
        assertTrue(certified("t1").contains("t1 \nasking for certification"));
        // The private key file must be readable and writable by its owner only.
        assertEquals("rw-------", PosixFilePermissions.toString(
                Files.getPosixFilePermissions(Paths.get(PRIVATE_KEY))));
        // If t1 is still alive after 300 ms, no guard killed the certified agent.
        assertTrue(livesOn("t1", 300));
    }

    @Test
    public void blacklistedGoalIsKilled() throws Exception {
        start(main(), "kill", TEST1);
        await("kill to die", () -> dead("kill"));
    }

    @Test
    public void silentAgentIsKilled() throws Exception {
        // A bare Agent has no behaviours, so it never answers, and it is expected to be killed.
        start(main(), "plain", new Agent());
        await("plain to die", () -> dead("plain"));
    }

    @Test
    public void responderSendsItsGoalToRA() throws Exception {
        start(main(), "answering", new Agent() {
            @Override
            protected void setup() {
                addBehaviour(new Responder(this, "to answer the registration"));
            }
        });
        // The prefix matches the local name followed by "@", and the goal given to Responder must
        // come at the end of the message.
        assertTrue(dialog("RA inside message the message content is Iam agent answering@")
                .endsWith("my goal is\nto answer the registration"));
        assertTrue(livesOn("answering", 300));
    }

    @Test
    public void certifierRejectsContentThatIsNoCertificate() throws Exception {
        Certifier[] certifier = new Certifier[1];
        start(main(), "forged", new Agent() {
            @Override
            protected void setup() {
                // This SUBSCRIBE names CA as its sender and carries a serialized Integer. It is
                // sent to this agent before its Certifier is added.
                ACLMessage forged = new ACLMessage(ACLMessage.SUBSCRIBE);
                forged.setSender(new AID("CA", false));
                forged.addReceiver(getAID());
                try {
                    forged.setContentObject(Integer.valueOf(7));
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                send(forged);
                addBehaviour(certifier[0] = new Certifier(this, "to be forged"));
            }
        });
        assertTrue(dialog("jade.lang.acl.UnreadableException").contains("unexpected class in certificate content"));
        // The Certifier must finish without keeping any certificate.
        assertTrue(certifier[0].done());
        assertNull(certifier[0].getCert());
    }

    @Test
    public void agentsBornTogetherAreEachHandled() throws Exception {
        start(main(), "t2", TEST1);
        start(main(), "delete", TEST1);
        start(main(), "t3", TEST1);
        // Three agents are started back to back. t2 and t3 must each be certified and delete must
        // die, so handling one new agent does not drop the others.
        certified("t2");
        certified("t3");
        await("delete to die", () -> dead("delete"));
    }
}
