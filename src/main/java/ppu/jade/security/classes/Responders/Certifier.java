/*
 * Behaviour that takes an agent through a two-step certification exchange. Each pass of action
 * checks the queue for two messages. An INFORM from RA is answered with a CONFIRM carrying the
 * agent's local name and goal. A SUBSCRIBE from CA has its byte content deserialized into a
 * Certificate, which is kept for getCert. The behaviour finishes once a CA message has been
 * handled, whether or not its content could be read.
 */
package ppu.jade.security.classes.Responders;

import jade.core.AID;
import jade.core.Agent;
import jade.core.behaviours.Behaviour;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.lang.acl.UnreadableException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import ppu.jade.security.classes.Certificate.Certificate;

public class Certifier extends Behaviour {

    private ACLMessage inform, request, cert_msg;
    private MessageTemplate mt;
    private Agent agent;
    private String goal;
    private Certificate cert;
    private static final AID RA = new AID("RA", false);
    private boolean triger = false;

    public Certifier(Agent agent, String goal) {
        this.agent = agent;
        this.goal = goal;
    }

    @Override
    public void action() {
        //first respond

        if ((inform = agent.receive(MessageTemplate.and(MessageTemplate.MatchPerformative(ACLMessage.INFORM), MessageTemplate.MatchSender(new AID("RA", false))))) != null) {
            request = new ACLMessage(ACLMessage.CONFIRM);
           
            request.setContent(agent.getLocalName() + " \n" + "asking for certification and my goal is\n" + getGoal());
            request.addReceiver(RA);
            agent.send(request);
        }

        //second respond
        if ((cert_msg = agent.receive(MessageTemplate.and(MessageTemplate.MatchPerformative(ACLMessage.SUBSCRIBE), MessageTemplate.MatchSender(new AID("CA", false))))) != null) {
            JOptionPane.showMessageDialog(null, "inside the second responder message");

            // Set before reading, so a failed read still ends the behaviour and leaves cert null.
            triger = true;

            try {
                cert = readCertificate(cert_msg);
                JOptionPane.showMessageDialog(null, String.valueOf(cert));
            } catch (UnreadableException ex) {
                Logger.getLogger(Certifier.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(null, ex.toString());
            }

        }

        // wait for the next message when neither came
        if (inform == null && cert_msg == null) {
            // Blocks only when this pass found neither message; if one arrived, the action runs
            // again at once in case the other is already queued.
            block();
        }
    }

    @Override
    public boolean done() {
        return triger;

    }

    /**
     * Returns null when the message carries no byte content; otherwise reads one object and wraps
     * any stream, class or cast failure in UnreadableException.
     */
    private static Certificate readCertificate(ACLMessage msg) throws UnreadableException {
        byte[] data = msg.getByteSequenceContent();
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                // Only Certificate and Date descriptors are accepted, and any other class in the
                // stream stops the read with InvalidClassException. The String fields need no
                // entry, since serialization writes strings as string records rather than class
                // descriptors.
                if (!Certificate.class.getName().equals(name) && !Date.class.getName().equals(name)) {
                    throw new InvalidClassException(name, "unexpected class in certificate content");
                }
                return super.resolveClass(desc);
            }
        }) {
            return (Certificate) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            throw new UnreadableException(e.getMessage());
        }
    }

    private void setGoal(String goal) {
        this.goal = goal;
    }

    private String getGoal() {
        return goal;
    }

    public Certificate getCert() {
        return cert;

    }
}
