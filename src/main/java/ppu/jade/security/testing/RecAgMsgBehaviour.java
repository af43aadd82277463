package ppu.jade.security.testing;

import jade.core.behaviours.Behaviour;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

/**
 * Collects the contents of CFP messages into the owner's AgMobDet until their number reaches the
 * owner's count.
 */
class RecAgMsgBehaviour extends Behaviour {

    boolean t;

    RecAgMsgBehaviour(StationaryAgent a) {
        super(a);
    }

    public void action() {
        // While flag is false, action() returns immediately and the behaviour spins without
        // blocking.
        if (((StationaryAgent) myAgent).flag) {
            // blockingReceive suspends the whole agent thread, not just this behaviour, until a
            // CFP arrives.
            ACLMessage msg = myAgent.blockingReceive(MessageTemplate.MatchPerformative(ACLMessage.CFP));

            if (msg != null) {
                ((StationaryAgent) myAgent).AgMobDet.add(msg.getContent());
                //insert Agent into Vector to showed it later in the gui list
                System.out.println("\n message Received" + msg.getContent() + "\tcountmobdet= " + ((StationaryAgent) myAgent).AgMobDet.size() + "\tcount= " + ((StationaryAgent) myAgent).count);
                // setting t ends this behaviour through done().
                if (((StationaryAgent) myAgent).AgMobDet.size() >= ((StationaryAgent) myAgent).count)//stop once as many messages arrived as agents were sent
                {
                    t = true;

                }

            } else {
                System.out.println("\nNo message Received");
            }
        }
    }

    public boolean done() {
        return t;

    }
}
