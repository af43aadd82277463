/*
 * Runs as a mobile agent that obeys one controller, whose AID must be its first startup argument.
 * Setup registers the SL0 codec and the mobility ontology, adds a Certifier, and adds a cyclic
 * behaviour that takes only REQUEST messages from the controller. Each request is decoded as an
 * Action: a MoveAction sends the agent to its destination and a KillAgent deletes it. After each
 * arrival, afterMove registers the codec and ontology again, adds a Verifier with the certificate
 * res holds, and sends the controller a CFP saying where the agent is.
 */
package ppu.jade.security.testing;

import jade.content.Concept;
import jade.content.lang.sl.SLCodec;
import jade.content.onto.basic.Action;
import jade.core.AID;
import jade.core.Agent;
import jade.core.behaviours.CyclicBehaviour;
import jade.domain.FIPANames;
import jade.domain.JADEAgentManagement.KillAgent;
import jade.domain.mobility.MobilityOntology;
import jade.domain.mobility.MoveAction;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import ppu.jade.security.classes.Responders.Certifier;
import ppu.jade.security.classes.Responders.Verifier;

/**
 * Searcher agent of the controller: certifies on startup, moves and ends itself on the
 * controller's requests, and after each move offers its certificate to "VA" and reports where it
 * arrived to the controller in a CFP.
 */
public class SearcherAget extends Agent {

    /**
     * Kept in a field so afterMove can read the certificate it holds, which means setup must have
     * created it first.
     */
    private Certifier res;
    private AID controller;

    @Override
    protected void setup() {
        // A missing argument, or one that is not an AID, throws here and setup fails.
        controller = (AID) getArguments()[0];
        // Must be done before any request is decoded, because extractContent needs both the SL0
        // codec and the mobility ontology.
        getContentManager().registerLanguage(new SLCodec(), FIPANames.ContentLanguage.FIPA_SL0);
        getContentManager().registerOntology(MobilityOntology.getInstance());
        res = new Certifier(this, getLocalName() + " searches the containers of this platform");
        addBehaviour(res);
        addBehaviour(new CyclicBehaviour(this) {

            @Override
            public void action() {
                // Only REQUESTs from the controller match, so other messages stay queued for the
                // Certifier.
                ACLMessage msg = receive(MessageTemplate.and(MessageTemplate.MatchSender(controller),
                        MessageTemplate.MatchPerformative(ACLMessage.REQUEST)));
                if (msg == null) {
                    // Suspends the behaviour until a new message arrives, so the loop does not
                    // spin.
                    block();
                    return;
                }
                try {
                    Concept action = ((Action) getContentManager().extractContent(msg)).getAction();
                    // Action concepts other than MoveAction and KillAgent fall through and are
                    // ignored.
                    if (action instanceof MoveAction) {
                        // The move takes effect after this action returns, and afterMove then runs
                        // in the destination container.
                        doMove(((MoveAction) action).getMobileAgentDescription().getDestination());
                    } else if (action instanceof KillAgent) {
                        doDelete();
                    }
                } catch (Exception ex) {
                    // Errors are only printed and the behaviour keeps running, so one bad request
                    // does not stop later ones.
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void afterMove() {
        // the content manager arrives without its codec and ontology
        getContentManager().registerLanguage(new SLCodec(), FIPANames.ContentLanguage.FIPA_SL0);
        getContentManager().registerOntology(MobilityOntology.getInstance());
        // A new Verifier is added at every arrival, so each move offers the certificate once more.
        addBehaviour(new Verifier(this, res.getCert()));
        ACLMessage report = new ACLMessage(ACLMessage.CFP);
        report.addReceiver(controller);
        // For Agent0 the content begins "Agent0 in Container-", which is what ControllerTest
        // checks.
        report.setContent(getLocalName() + " in " + here().getName());
        send(report);
    }
}
