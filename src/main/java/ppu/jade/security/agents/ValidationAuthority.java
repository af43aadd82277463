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
import jade.lang.acl.UnreadableException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import ppu.jade.security.classes.Certificate.Certificate;

/**
 * Checks each agent reported by WMV2: asks it for its certificate, then kills it unless the
 * certificate is readable, stored in certStore, validly signed and owned by that agent.
 */
public class ValidationAuthority extends Agent {

    // fields
    private File PkFile;
    private File signitureFile;
    private File textFile;
    private FileInputStream PkReader;
    private FileInputStream signitureReader;
    private FileInputStream textReader;
    private PublicKey publickey;
    private X509EncodedKeySpec mySpec;
    private KeyFactory myFactory;
    private Signature verifier;
    private static String certid;
    private static String certPath;
    private static String aName;
    /**
     * This is the file CA writes at its start; it is read once here, so a key pair from a later CA
     * start is not used.
     */
    private static String pubDirectory = "C:\\JADE Security Project\\keyStore\\" + "publickey";
    private static String certStore = "C:\\JADE Security Project\\certStore";
    private byte[] keyBytes;
    private byte[] signatureBytes;
    private byte[] textBytes;
    private static AID targateID;
    private static ACLMessage inform_msg;
    private static ACLMessage informAgent;
    private static ACLMessage certificate_msg;
    private final static AID WM = new AID("WMV2", false);
    private static int steps;
    private final static int inform = 1;
    private final static int receiveCert = 2;
    private static long t1;
    private static long t2;
    private static Certificate cert;

    @Override
    protected void setup() {

        steps = inform;
        // force loading of the public key once
        // load the public key file into osbject to peoform the verification
        try {
            // preper to read the file that contains the public key
            PkFile = new File(pubDirectory);
            PkReader = new FileInputStream(PkFile);
            // read the bytes and put them in the arry form right.
            keyBytes = new byte[PkReader.available()];
            PkReader.read(keyBytes);
            PkReader.close();
            // The bytes are the X.509-encoded key that CA wrote.
            mySpec = new X509EncodedKeySpec(keyBytes);
            myFactory = KeyFactory.getInstance("RSA");
            publickey = myFactory.generatePublic(mySpec);

        } catch (FileNotFoundException ex) {
            JOptionPane.showMessageDialog(null, ex.toString());

        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, ex.toString());
        } catch (NoSuchAlgorithmException ex) {
            JOptionPane.showMessageDialog(null, ex.toString());
        } catch (InvalidKeySpecException ex) {
            JOptionPane.showMessageDialog(null, ex.toString());
        }

        addBehaviour(new CyclicBehaviour() {

            @Override
            public void action() {
                // this code is representing the work of the validation agent
                if (steps == inform) {// it implies the inform step

                    inform_msg = receive(MessageTemplate.and(
                            MessageTemplate.MatchPerformative(ACLMessage.INFORM),
                            MessageTemplate.MatchSender(WM)));
                    if (inform_msg != null) // recieving inform to be informed of newly borne agent
                    {
                        aName = inform_msg.getContent();
                        JOptionPane.showMessageDialog(null, aName);
                        // construct message to send to the targated newly agent
                        // and make msg ID
                        targateID = new AID(aName, false);
                        // The INFORM has no content; the agent is expected to answer with AGREE
                        // carrying its Certificate.
                        informAgent = new ACLMessage(ACLMessage.INFORM);
                        informAgent.addReceiver(targateID);
                        send(informAgent);
                        steps = receiveCert;
                        t1 = System.currentTimeMillis();
                        // The dialog holds the thread after t1 was taken, so the time it stays
                        // open counts toward the 50 ms wait.
                        JOptionPane.showMessageDialog(null, "VA message sent to agent" + aName);
                        // block() suspends the behaviour until any message arrives, which also
                        // wakes the certificate step.
                        block();
                    } else {
                        block();
                    }
                } else if (steps == receiveCert) {
                    // the VA has informed the agent and now waits for its certificate
                    t2 = System.currentTimeMillis();
                    // Before 50 ms have passed, action returns without blocking and is run again
                    // at once.
                    if (t2 - t1 > 50) {
                        certificate_msg = receive(MessageTemplate.and(MessageTemplate.MatchSender(targateID),
                                MessageTemplate.MatchPerformative(ACLMessage.AGREE)));
                        // With no AGREE yet, the step stays receiveCert; unlike RA there is no
                        // time limit and no kill.
                        if (certificate_msg != null) {
                            try {
                                // first step is to read the the messege content then do the verefing
                                JOptionPane.showMessageDialog(null, "inside certificate object");
                                cert = (Certificate) certificate_msg.getContentObject();
                            } catch (UnreadableException ex) {
                                Logger.getLogger(ValidationAuthority.class.getName()).log(Level.SEVERE, null, ex);
                                // no certificate was read, not even the one of an earlier agent
                                cert = null;
                            }
                            // the VA checks that the certificate is stored in the certificate store
                            certid = cert == null ? null : cert.getID();
                            // With cert null the path ends in "null", but the null check below
                            // sends that case to the kill branch anyway.
                            certPath = certStore + "\\" + certid;
                            // Matches the layout CA uses, certStore\Certificate<n>; exists() is
                            // true for a file or a directory of that name.
                            if (cert != null && new File(certPath).exists()) {
                                // first see if the cid exist at all
                                try {

                                    // verifying the signature with the CA public key
                                    verifier = Signature.getInstance("SHA256withRSA");
                                    verifier.initVerify(publickey);
                                    // The goal must be the exact text CA signed, in the same
                                    // default charset, or verification fails.
                                    textBytes = cert.getGoal().getBytes();
                                    verifier.update(textBytes);

                                    // feed the signiture section and veryfy the digital signiture
                                    signatureBytes = Base64.getDecoder().decode(cert.getSigniture());
                                    // Both must hold: the signature is valid, and the owner equals
                                    // the name WMV2 reported, so a valid certificate of another
                                    // agent is refused.
                                    if (verifier.verify(signatureBytes) && aName.equals(cert.getOwner())) {
                                        // the certificate is ok and issued to the agent that presents it
                                        steps = inform;
                                    } else {
                                        JOptionPane.showMessageDialog(null, "killed becuase of invalid certificate");
                                        Kill(aName);
                                        steps = inform;

                                    }

                                } catch (NoSuchAlgorithmException ex) {
                                    // On these exceptions nobody is killed and the step stays
                                    // receiveCert, so the next run waits for another AGREE.
                                    Logger.getLogger(ValidationAuthority.class.getName()).log(Level.SEVERE, null, ex);
                                } catch (InvalidKeyException ex) {
                                    Logger.getLogger(ValidationAuthority.class.getName()).log(Level.SEVERE, null, ex);
                                } catch (SignatureException ex) {
                                    Logger.getLogger(ValidationAuthority.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            } else {// kill the agent
                                Kill(aName);
                                steps = inform;
                                JOptionPane.showMessageDialog(null, "killed becuase certid not found");

                            }
                        }
                    }
                } else {// error
                    steps = inform;
                    block();
                }
            }

        });

    }

    /**
     * Sends the kill request to the AMS without waiting for its answer; a failure only shows a
     * dialog and is printed.
     */
    private void Kill(String name) { // this function is used to kill the agent if the VA decided to do so
        KillAgent ka = new KillAgent();
        ka.setAgent(new AID(name, false));
        Action kill = new Action(getAMS(), ka);
        getContentManager().registerLanguage(new SLCodec());
        getContentManager().registerOntology(JADEManagementOntology.getInstance());
        ACLMessage kill_msg = new ACLMessage(ACLMessage.REQUEST);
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

    }

}
