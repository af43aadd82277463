/*
 * Subscribes to platform events from the AMS and reports agent moves to the agent named VA. The
 * single handler is registered under the moved-agent event name, so move events are what reach it.
 * It takes the moved agent's local name and, unless isValidName rejects it, sends VA an INFORM
 * whose content is that name. The three fields are overwritten on each event, so they hold only
 * the latest move.
 */
package ppu.jade.security.agents;

import jade.core.AID;
import jade.core.Agent;
import jade.domain.introspection.AMSSubscriber;
import jade.domain.introspection.Event;
import jade.domain.introspection.MovedAgent;
import jade.lang.acl.ACLMessage;

import java.util.Map;

public class WatchManV2 extends Agent {

    private AID agentAID;
    private ACLMessage inspection;
    private String aName;

    @Override
    public void setup() {
        addBehaviour(new AMSSubscriber() {

            protected void installHandlers(Map map) {

                EventHandler eventHandler = new EventHandler() {

                    public void handle(Event event) {

                        // The cast holds because the map entry ties this handler to move events.
                        MovedAgent ma = (MovedAgent) event;

                        agentAID = ma.getAgent();
                        aName = agentAID.getLocalName();

                        if (isValidName(aName)) {
                            inspection = new ACLMessage(ACLMessage.INFORM);
                            inspection.addReceiver(new AID("VA", false));
                            inspection.setContent(aName);
                            send(inspection);
                        }
                    }
                };

                map.put("moved-agent", eventHandler);
            }
        });
    }

    /**
     * Uses exact, case-sensitive matches: returns false for the five names listed, so moves of
     * those agents are never reported, and true for any other name.
     */
    private boolean isValidName(String aName) {
        if ("ams".equals(aName)) {
            return false;
        } else if ("df".equals(aName)) {
            return false;
        } else if ("RMA".equals(aName)) {
            return false;
        } else if ("CA".equals(aName)) {
            return false;
        } else if ("RA".equals(aName)) {
            return false;
        } else {
            return true;
        }
    }
}
