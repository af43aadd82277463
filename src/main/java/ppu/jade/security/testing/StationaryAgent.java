/*
 * GUI-driven controller agent that creates containers, launches a searcher agent, sends it move
 * and kill requests, and collects the reports that come back. setup fetches the platform's
 * locations from the AMS, opens the window, and schedules a Certifier followed by a
 * RecAgMsgBehaviour. The window posts commands, which onGuiEvent handles on the agent's thread. A
 * move sets count and flag; the receiver reads these to collect CFP contents into AgMobDet until
 * count of them have arrived, and UPDATE_LOCATION shows that collection.
 */
package ppu.jade.security.testing;

import jade.content.lang.sl.SLCodec;
import jade.content.onto.basic.Action;
import jade.content.onto.basic.Result;
import jade.core.AID;
import jade.core.Location;
import jade.core.ProfileImpl;
import jade.core.behaviours.Behaviour;
import jade.core.behaviours.SequentialBehaviour;
import jade.domain.FIPANames;
import jade.domain.JADEAgentManagement.KillAgent;
import jade.domain.JADEAgentManagement.QueryPlatformLocationsAction;
import jade.domain.mobility.MobileAgentDescription;
import jade.domain.mobility.MobilityOntology;
import jade.domain.mobility.MoveAction;
import jade.gui.GuiAgent;
import jade.gui.GuiEvent;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.util.leap.ArrayList;
import jade.wrapper.AgentContainer;
import jade.wrapper.AgentController;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import ppu.jade.security.classes.Responders.Certifier;

public class StationaryAgent extends GuiAgent {

    private AgentContainer home;
    private AgentContainer container[] = null;
    private Map locations = new HashMap();
    private Vector agents = new Vector();
    ArrayList platformLocations;
    public Vector AgMobDet = new Vector();
    private String agentName;
    private AID aid;
    /**
     * Set by MOVE_AGENT through RecAgMsgBehStart; the receiver reads messages only while it is
     * true.
     */
    boolean flag = false;
    boolean cont = true;
    /**
     * Number of reports the receiver waits for before finishing; set by MOVE_AGENT.
     */
    public int count;
    public int count2 = 1;
    int i = 0;
    private int command;
    protected transient StationaryAgentGui myGui;
    public static final int QUIT = 0;
    public static final int NEW_AGENT = 1;
    public static final int MOVE_AGENT = 2;
    public static final int KILL_AGENT = 4;
    public static final int UPDATE_LOCATION = 5;
    jade.core.Runtime runtime = jade.core.Runtime.instance();
    int z = 0;

    protected void setup() {
        // The SL0 codec and the mobility ontology must be registered before sendRequest fills
        // content and before the AMS reply is extracted.
        getContentManager().registerLanguage(new SLCodec(), FIPANames.ContentLanguage.FIPA_SL0);
        getContentManager().registerOntology(MobilityOntology.getInstance());
        try {
            home = runtime.createAgentContainer(new ProfileImpl());
            container = new AgentContainer[3];
            for (int i = 0; i < 1; i++) {
                // Only container[0] is created; the other two slots stay null, and QUIT skips null
                // slots.
                container[0] = runtime.createAgentContainer(new ProfileImpl());
            }


            doWait(1000);

            // ask the AMS for the locations of the platform, which MOVE_AGENT walks
            sendRequest(new Action(getAMS(), new QueryPlatformLocationsAction()));
            // Blocks setup until the AMS answers with an INFORM; the result items are the
            // platform's Location objects, which MOVE_AGENT walks.
            ACLMessage resp = blockingReceive(MessageTemplate.and(MessageTemplate.MatchSender(getAMS()),
                    MessageTemplate.MatchPerformative(ACLMessage.INFORM)));
            platformLocations = (ArrayList) ((Result) getContentManager().extractContent(resp)).getItems();

        } catch (Exception e) {
            e.printStackTrace();

        }
        // the GUI and the behaviours start whether or not the locations were fetched
        myGui = new StationaryAgentGui(this);
        myGui.setVisible(true);
        Behaviour receiver = new RecAgMsgBehaviour(this);  
        // Certifier must finish before receiver starts, so incoming messages are collected only
        // after certification completes.
        SequentialBehaviour RAScheduler = new SequentialBehaviour(this); //To perform the sub-behaviours sequentially to one after the other. 
        RAScheduler.addSubBehaviour(new Certifier(this, "searcher Agent controller"));
        RAScheduler.addSubBehaviour(receiver);      
        addBehaviour(RAScheduler);          
    }

    public void RecAgMsgBehStart() {
        flag = true;
      
    }

    public void RecAgMsgBehStop() {
        flag = false;
    }

    protected void onGuiEvent(GuiEvent ev) {
        Object[] args;
        command = ev.getType();

        if (command == QUIT) {
            // Kills the home container and each created container, then disposes the window,
            // deletes this agent and exits the JVM; a failed kill is only printed.
            try {
                home.kill();
                for (int f = 0; f < container.length; f++) {
                    if (container[f] != null) {
                        container[f].kill();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            myGui.setVisible(false);
            myGui.dispose();
            doDelete();
            System.exit(0);
        } else if (command == NEW_AGENT) {
            AgentController a = null;
            try {
                args = new Object[2];
                args[0] = getAID();

                // Every new agent gets the same name. Any creation failure is caught and printed,
                // and the name is added to agents and the list only after start succeeds.
                String name = "Agent0";
                a = home.createNewAgent(name, SearcherAget.class.getName(), args);
                a.start();
                agents.add(name);

                myGui.updateList(agents);
            } catch (Exception ex) {
                System.out.println("Problem creating new agent");
            }
        } else if (command == MOVE_AGENT)//move agent to new location
        {
          
            // Starting at 1 skips the first location in platformLocations, which must be filled
            // before MOVE_AGENT, or platformLocations.size() throws.
            i = 1;

            System.out.println("\n" + "size" + platformLocations.size());
            // Continue sending  the message
             
                agentName = (String) ev.getParameter(0);
                aid = new AID(agentName, false);
            while (i < platformLocations.size()) {

                // Holds the same value on every pass: for 4 locations, count is 2. When the list
                // has fewer than 2 entries the loop body never runs and count keeps its old value.
                count = platformLocations.size() - 2;
                // Locations whose text names the main container are skipped. Every other location
                // gets its own move request, sent to the agent being moved because sendRequest
                // addresses the action's actor, and turns the receiver on.
                if (!platformLocations.get(i).toString().contains("Main-Container")) {
                    MobileAgentDescription mad = new MobileAgentDescription();
                    mad.setName(aid);
                    mad.setDestination((Location) platformLocations.get(i));
                    MoveAction ma = new MoveAction();
                    ma.setMobileAgentDescription(mad);
                    sendRequest(new Action(aid, ma));

                    RecAgMsgBehStart(); //to activate the Receive Message Behaviour


                }
                i++;
            }
        } else if (command == UPDATE_LOCATION)//show the agents in container and there locations
        {


            myGui.updateListlocation(AgMobDet);
        } else if (command == KILL_AGENT)//kill the agent
        {
            agentName = (String) ev.getParameter(0);
            aid = new AID(agentName, false);
            KillAgent ka = new KillAgent();
            ka.setAgent(aid);
            // The request goes to the named agent itself, and its name leaves the list as soon as
            // the request is sent, whatever the outcome.
            sendRequest(new Action(aid, ka));
            agents.remove(agentName);
            myGui.updateList(agents);
        }
    }

    /**
     * Builds a REQUEST in SL0 with the mobility ontology name, encodes the action and sends it to
     * the action's actor; if encoding fails, the message is not sent and the error is printed.
     */
    void sendRequest(Action action) {
        ACLMessage request = new ACLMessage(ACLMessage.REQUEST);
        request.setLanguage(FIPANames.ContentLanguage.FIPA_SL0);
        request.setOntology(MobilityOntology.getInstance().getName());
        try {
            getContentManager().fillContent(request, action);
            request.addReceiver(action.getActor());
            send(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
