package ppu.jade.security.agents;

import jade.content.lang.sl.SLCodec;
import jade.content.onto.basic.Action;
import jade.core.AID;
import jade.core.Agent;
import jade.core.behaviours.CyclicBehaviour;
import jade.domain.JADEAgentManagement.JADEManagementOntology;
import jade.domain.JADEAgentManagement.KillAgent;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import javax.swing.JOptionPane;

/**
 * Each new agent is handled in turn: wait for its name from WMV1, ask it for its goal, then either
 * forward the goal to CA or kill the agent.
 */
public class RegistrationAuthority extends Agent {

	/**
	 * Static, so all instances of this class in one JVM share one step.
	 */
	private static int steps;
	private static long t1;
	private static long t2;
	private static AID newAID;
	private static String request;
	// initilising the black list
	private static String[] blackList = { "kill", "delete" };
	private static String newAname;
	private final int notification = 1;
	private final int response = 2;
	private final int goToHell = 3;
	private final String conversationID = "CA_Request";
	private final AID wmv1AID = new AID("WMV1", false);
	private static ACLMessage inform_msg;
	private static ACLMessage certificationRequest;
	private static ACLMessage kill_msg;
	private static ACLMessage response_msg;
	private static ACLMessage wmv1_msg;

	// agent initialisation
	@Override
	protected void setup() {

		// applying application logic
		// strating the behaviour of the RA agent
		steps = notification;
		addBehaviour(new CyclicBehaviour(this)

		{

			@Override
			public void action() {

				if (steps == notification) {
					// receive the newly borne agent
					wmv1_msg = blockingReceive(MessageTemplate.and(
							MessageTemplate.MatchSender(wmv1AID), MessageTemplate.MatchPerformative(ACLMessage.INFORM)));
					if (wmv1_msg != null) {
						newAname = wmv1_msg.getContent();
						JOptionPane.showMessageDialog(null, newAname);
						// creating the new ID for the agent
						newAID = new AID(newAname.trim(), false);
						// inform the new agent to send its certificate request
						inform_msg = new ACLMessage();
						// adding the reciver to the message
						inform_msg.addReceiver(newAID);
						// setting the message type
						inform_msg.setPerformative(ACLMessage.INFORM);
						// setting the content of the message
						inform_msg.setContent(
								"You Must Regester with security Maneger to access this platform and you have"
										+ notification + " seconds to replay");

						send(inform_msg);
						// The timer starts after the send, so the dialog above does not count
						// toward the wait.
						steps = response; // set the steps to reply
						// start the timer
						t1 = System.currentTimeMillis();
					} else {
						block();
					}

				} else if (steps == response) {
					// using the timmer to cheak if time is up and if the goal
					// of the agent have not been sent then the agent will be
					// kiild
					t2 = System.currentTimeMillis();
					// Until more than 50 ms have passed, action returns without blocking and is
					// run again at once; after that a single receive decides, so the CONFIRM must
					// already be queued.
					if (t2 - t1 > 50) { // checking if the interval
						// between the first time and reply
						// time
						response_msg = receive(MessageTemplate
								.and(MessageTemplate.MatchPerformative(ACLMessage.CONFIRM),
										MessageTemplate.MatchSender(newAID)));

						JOptionPane.showMessageDialog(null, "RA inside message step");

						// A CONFIRM with null content leaves the step at response, so the next run
						// receives again, and kills when nothing else has arrived.
						if (response_msg != null)
							// this means that the new added agent has repled
							// with its goal so the goal is validated against
							// the black list and then sent to the certification authority
							{
							JOptionPane.showMessageDialog(null, "RA inside message ccc step");
							if (response_msg.getContent() != null) {
								request = response_msg.getContent(); // get the content of the
								// message it is the goal to run
								JOptionPane.showMessageDialog(null,
										"RA inside message the message content is " + request);
								// message recieved

								// now we will make sure if the goal to be required to run for this
								// agent is in our biklick list or not
								if (isValidGoal(request))

								{ // if alidGoal return true
									// that means it is allowed to run so will then
									// ask for a certification from the cartificaion
									// authority
									certificationRequest = new ACLMessage(ACLMessage.REQUEST);
									// CA accepts requests only from the local name "RA", so this
									// agent must run under that name.
									certificationRequest.addReceiver(new AID("CA", false));

									// The goal is forwarded unchanged; CA takes its first word as
									// the agent name, so the goal must start with that name.
									certificationRequest.setContent(request);
									send(certificationRequest);
									JOptionPane.showMessageDialog(null, "Message send to the CA");
									// Names that WMV1 reported meanwhile stay queued and are taken
									// one by one in the notification step.
									steps = notification;
								} else
									// if is calidGoal returns false that means the the
									// goal is not allowed to be ruin and this mean that the agent
									// will be killed
								{
									steps = goToHell;
								}
							}

						} else // if response is not received
							steps = goToHell;
					}

				} else if (steps == goToHell) { // this step kills the new agent
					// A kill is a FIPA-request to the AMS carrying a KillAgent action in SL with
					// the JADE management ontology.
					KillAgent ka = new KillAgent();
					ka.setAgent(new AID(newAname, false));
					Action kill = new Action(getAMS(), ka);
					getContentManager().registerLanguage(new SLCodec());
					getContentManager().registerOntology(JADEManagementOntology.getInstance());
					kill_msg = new ACLMessage(ACLMessage.REQUEST);
					kill_msg.addReceiver(getAMS());
					kill_msg.setOntology(JADEManagementOntology.getInstance().getName());
					kill_msg.setLanguage("fipa-sl");
					kill_msg.setProtocol("fipa-request");
					try {
						getContentManager().fillContent(kill_msg, kill);
						send(kill_msg);

					} catch (Exception e) {
						JOptionPane.showMessageDialog(null, e.toString());
						System.out.println(e.toString());
					}
					// The step goes back to notification whether or not the kill request could be
					// sent.
					steps = notification;

				} else {
					// Reached only for a step value other than the three above.
					steps = notification;
					block();
				}

			}
		});
	}

	/**
	 * True unless a word of s equals a blacklisted word; "Agent1 delete files" gives false, an
	 * empty goal gives true.
	 */
	public boolean isValidGoal(String s) {
		boolean legal = true;
		String words[] = s.split(" ");
		JOptionPane.showMessageDialog(null, words.length);
		JOptionPane.showMessageDialog(null, "inside goal validation ");

		for (int i = 0; i < words.length; i++) {
			for (int j = 0; j < blackList.length; j++) {
				if (words[i].equals(blackList[j])) {
					legal = false;
					break;
				}
			}
		}
		return legal;
	}

}
