/*
 * Behaviour that hands a certificate to the agent named VA once asked. It waits for an INFORM from
 * VA, then replies with an AGREE whose content object is the certificate given at construction. It
 * ends after that first reply.
 */
package ppu.jade.security.classes.Responders;

import jade.core.AID;
import jade.core.Agent;
import jade.core.behaviours.Behaviour;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import java.io.IOException;

import javax.swing.JOptionPane;

import ppu.jade.security.classes.Certificate.Certificate;

public class Verifier extends Behaviour {

    private Certificate cert;
    private boolean done;
    private Agent agent;
    private ACLMessage inform;

    public Verifier(Agent a, Certificate c) {
        done = false;
        cert = c;
        agent = a;
    }

    @Override
    public void action() {
        inform = agent.receive(MessageTemplate.and(MessageTemplate.MatchPerformative(ACLMessage.INFORM), MessageTemplate.MatchSender(new AID("VA", false))));
        if (inform != null) {
            JOptionPane.showMessageDialog(null, "xxxxxx hbvbreceved message by " + agent.getLocalName());
            done = true;

            ACLMessage accept = new ACLMessage(ACLMessage.AGREE);
            accept.addReceiver(new AID("VA", false));

            try {
                // If serialization fails, the error is only shown and the AGREE is still sent,
                // without the certificate.
                accept.setContentObject(cert);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(null, ex.toString());

            }
            agent.send(accept);


                JOptionPane.showMessageDialog(null, agent.getLocalName() + " sends the certificate to ");
            
        } else {
            // Nothing has come from VA yet, so sleep until a new message arrives.
            block();
        }


    }

    @Override
    public boolean done() {
        return done;
    }
}
