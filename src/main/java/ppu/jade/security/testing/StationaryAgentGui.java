/*
 * Swing window for StationaryAgent. The left list shows the agents it has created, the middle list
 * shows the reports it has collected, and five buttons turn clicks into GuiEvents posted to the
 * agent. The agent handles those events on its own thread and pushes results back through
 * updateList and updateListlocation, each of which replaces its list's whole content. Move and
 * Kill are enabled only while an agent is selected in the left list.
 */
package ppu.jade.security.testing;

import jade.gui.GuiEvent;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class StationaryAgentGui extends JFrame implements ActionListener {

    private JList list;
    private JList list2;
    private DefaultListModel listModel;
    private DefaultListModel listModel2;
    private JComboBox locations;
    private JButton newAgent, move, kill, quit, update;
    private StationaryAgent myAgent;

    public StationaryAgentGui(StationaryAgent a) {
        super("Controller");

        myAgent = a;

        JPanel base = new JPanel();
        base.setBorder(new EmptyBorder(100, 50, 100, 3));
        base.setLayout(new BorderLayout(10, 0));
        getContentPane().add(base);

        JPanel pane = new JPanel();
        base.add(pane, BorderLayout.WEST);
        pane.setLayout(new BorderLayout(0, 10));
        listModel = new DefaultListModel();
        list = new JList(listModel);
        list.setBorder(new EmptyBorder(2, 2, 2, 2));
        list.setVisibleRowCount(5);
        list.setFixedCellHeight(18);
        list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        pane.add(new JScrollPane(list), BorderLayout.CENTER);

        JPanel pane2 = new JPanel();
        base.add(pane2, BorderLayout.CENTER);
        pane2.setLayout(new BorderLayout(0, 10));
        listModel2 = new DefaultListModel();
        list2 = new JList(listModel2);
        list2.setBorder(new EmptyBorder(2, 2, 2, 2));
        list2.setVisibleRowCount(5);
        list2.setFixedCellHeight(18);
        list2.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        pane2.add(new JScrollPane(list2), BorderLayout.CENTER);

        pane = new JPanel();
        pane.setBorder(new EmptyBorder(0, 0, 110, 0));
        base.add(pane, BorderLayout.EAST);
        // Five rows, one per button, with 40 pixels between them.
        pane.setLayout(new GridLayout(5, 1, 0, 40));
        pane.add(newAgent = new JButton("New agent"));
        newAgent.setToolTipText("Create a new agent");
        newAgent.addActionListener(this);
        pane.add(move = new JButton("Move"));

        move.setToolTipText("Move agent to a new location");
        move.addActionListener(this);
        pane.add(kill = new JButton("Kill"));
        kill.setToolTipText("Kill selected agent");
        kill.addActionListener(this);
        pane.add(update = new JButton("Update locations"));
        update.setToolTipText("Update Locations And Details");
        update.addActionListener(this);
        pane.add(quit = new JButton("Quit"));
        quit.setToolTipText("Terminate this program");
        quit.addActionListener(this);
        // no agent is selected yet
        move.setEnabled(false);
        kill.setEnabled(false);



        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                // Closing the window posts QUIT just like the Quit button does, so the agent kills
                // its containers and exits the JVM.
                shutDown();
            }
        });

        list.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // An index of -1 means nothing is selected, so the actions that need a name are
                // turned off.
                if (list.getSelectedIndex() == -1) {
                    move.setEnabled(false);
                    kill.setEnabled(false);
                } else {
                    move.setEnabled(true);
                    kill.setEnabled(true);
                }
            }
        });


        setSize(400, 210);

        setResizable(false);
        // pack runs after setSize, so the frame takes its layout's preferred size rather than 400
        // by 210.
        pack();
    }

    public JComboBox getLocations() {
        return locations;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {


        if (ae.getSource() == newAgent) {
            // postGuiEvent queues the event for the agent, and onGuiEvent handles it on the
            // agent's thread, not on the Swing thread.
            GuiEvent ge = new GuiEvent(StationaryAgentGui.this, myAgent.NEW_AGENT);
            myAgent.postGuiEvent(ge);
        } else if (ae.getSource() == move)//move the agent to another container
        {

            GuiEvent ge = new GuiEvent(StationaryAgentGui.this, myAgent.MOVE_AGENT);
            // Parameter 0 is the selected agent name; onGuiEvent casts it to String and builds the
            // target AID from it.
            ge.addParameter(list.getSelectedValue());


            myAgent.postGuiEvent(ge);

        } else if (ae.getSource() == update)//list the agents and their Location
        {

            GuiEvent ge = new GuiEvent(StationaryAgentGui.this, myAgent.UPDATE_LOCATION);
            myAgent.postGuiEvent(ge);

        } else if (ae.getSource() == kill) {
            GuiEvent ge = new GuiEvent(StationaryAgentGui.this, myAgent.KILL_AGENT);
            // Uses the same parameter layout as Move, with the selected name at position 0.
            ge.addParameter(list.getSelectedValue());
            myAgent.postGuiEvent(ge);
        } else if (ae.getSource() == quit) {
            shutDown();
        }

    }

    /**
     * Shared by the Quit button and window closing.
     */
    void shutDown() {
        GuiEvent ge = new GuiEvent(StationaryAgentGui.this, myAgent.QUIT);
        myAgent.postGuiEvent(ge);
    }

    public void updateList(Vector v) {
        // Clears first so the list mirrors the vector exactly, with no stale names.
        listModel.clear();
        for (int i = 0; i < v.size(); i += 1) {

            listModel.addElement(v.get(i));

        }
    }

    public void updateListlocation(Vector s) {
        // Shows the collected report contents, replacing whatever was listed before.
        listModel2.clear();
        for (int i = 0; i < s.size(); i += 1) {

            listModel2.addElement(s.get(i));

        }
    }
}
