/*
 * Watches the platform for newly created agents and reports each one to the agent named RA. The
 * AMSSubscriber behaviour subscribes to the AMS, and the handler installed for born-agent events
 * reads the new agent's local name, filters it through isValidName, then sends that name as an
 * INFORM message's content. The fields are overwritten on every event.
 */
package ppu.jade.security.agents;

import jade.core.AID;
import jade.core.Agent;
import jade.domain.introspection.AMSSubscriber;
import jade.domain.introspection.BornAgent;
import jade.domain.introspection.Event;
import jade.lang.acl.ACLMessage;

import java.util.Map;

public class WatchManV1 extends Agent {

	private ACLMessage inspection;
	private AID agentAID;
	private String aName;

	public void setup() {

		this.addBehaviour(new AMSSubscriber() {

			@Override
			protected void installHandlers(Map handlers) {
				EventHandler eventHandler = new EventHandler() {

					@Override
					public void handle(Event ev) {
						// The cast holds because this handler is put only under the born-agent key
						// below.
						BornAgent ba = (BornAgent) ev;
						System.out.println("Born Agent => " + ba.getAgent().getLocalName());

						agentAID = ba.getAgent();
						aName = agentAID.getLocalName();
						if (isValidName(aName)) {
							/*
							 * once archive the new agent ID, we notify the RA agent so that it
							 * can take the appropriate action
							 */
							inspection = new ACLMessage(ACLMessage.INFORM);
							inspection.addReceiver(new AID("RA", false));
							inspection.setContent(aName);
							send(inspection);
						}
					}
				};

				handlers.put("born-agent", eventHandler);

			}

		});
	}

	/**
	 * Matching is exact and case-sensitive, so a name such as "ra" or "Ca" is still reported.
	 */
	private boolean isValidName(String name) {//To exclude the platform and security agents
		if ("ams".equals(name))
			return false;
		if ("df".equals(name))
			return false;
		if ("rma".equals(name))
			return false;
		if ("CA".equals(name))
			return false;
		if ("RA".equals(name))
			return false;
		if ("WMV1".equals(name))
			return false;
		if ("WMV2".equals(name))
			return false;
		if ("VA".equals(name))
			return false;
		else
			return true;
	}

}
