/*
 * Waits for an INFORM from the local agent named RA, then replies once with a CONFIRM naming this
 * agent and its goal; the triger flag, set when the reply is sent, ends the behaviour.
 */
package ppu.jade.security.behaviours;

import jade.core.AID;
import jade.core.Agent;
import jade.core.behaviours.Behaviour;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

/**
 * 
 * answers the RA's notification with a certification request carrying the agent's goal
 */

public class Responder extends Behaviour {
	
	
	
	private ACLMessage inform;
	private ACLMessage request;
	private MessageTemplate mt;
	private Agent agent;
	private String goal;
	private static final AID RA =new AID("RA",false);
	private boolean triger=false;
	public Responder(Agent agent,String goal) {
		this.agent=agent;
		this.goal=goal;
	}
	@Override
	public void action() {
		mt = MessageTemplate.and(
				MessageTemplate.MatchPerformative(ACLMessage.INFORM),
				MessageTemplate.MatchSender(new AID("RA", false)));
		// receive does not block, so a null result just lets action return and run again on the
		// next scheduler pass.
		inform=agent.receive(mt);
		if(inform!=null){
			//start request
			triger=true;
			// CONFIRM is the performative RegistrationAuthority waits for.
			request = new ACLMessage(ACLMessage.CONFIRM);
			request.setContent("Iam agent "+agent.getName()+"\n"+"asking for certification and my goal is\n"+ this.getGoal());
			request.addReceiver(this.RA);
			agent.send(request);
		}

	}
	@Override
	public boolean done() {
		// True only once the request has been sent, so the behaviour keeps running until one
		// matching INFORM arrives.
		return triger;
	}
	private void setGoal(String goal) {
		this.goal = goal;
	}
	private String getGoal() {
		return goal;
	}

}
