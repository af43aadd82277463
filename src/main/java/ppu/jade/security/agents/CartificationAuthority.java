package ppu.jade.security.agents;

import jade.core.AID;
import jade.core.Agent;
import jade.core.behaviours.CyclicBehaviour;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.util.Base64;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import ppu.jade.security.classes.Certificate.Certificate;

/**
 * Issues one signed certificate per REQUEST from the agent named "RA": the content plus the
 * current date is signed with this agent's private key, stored under certStore and sent to the
 * agent whose name is the first word of the content.
 */
public class CartificationAuthority extends Agent {

    /**
     * Static so that getPubicKey works without an instance; it stays null until setup has run, and
     * each setup in the same JVM replaces it.
     */
    private static PublicKey publickey;
    private PrivateKey privatekey;
    private KeyPairGenerator myKeyGen;
    private KeyPair myKeys;
    private java.security.Signature signer;
    private FileOutputStream publicKeyOut;
    private FileOutputStream privateKeyOut;
    private static FileOutputStream signature;
    private static FileOutputStream textOf;
    private static FileOutputStream certificate;
    private static String keyStore = "C:\\JADE Security Project\\keyStore";
    private static String certStore = "C:\\JADE Security Project\\certStore";
    private static String certPath;
    private static String certId;
    private static String certText;
    private static String pureText;
    private static String agentName;
    private static String[] words;
    /**
     * Numbers each certificate's directory and files; it starts at 0 in every JVM and is
     * incremented only after a certificate has been sent.
     */
    public static int count = 0;
    private byte[] signatureBytes;
    private MessageTemplate mt;
    private ACLMessage msg_RA;
    private ACLMessage cert_msg;
    private static AID id;
    private static Date date;
    private static boolean certDirCreated;
    private static Certificate cert;
    private static Serializable certOb;

    // agent initialisation
    @Override
    protected void setup() {
        // start the application body

        // prepare the encryption tools
        try {
            // generate a key pair for the signature encrption
            myKeyGen = KeyPairGenerator.getInstance("RSA");
            // A new key pair is made on every start and the key files are overwritten, so
            // certificates signed before a restart do not verify against the new publickey file.
            myKeys = myKeyGen.genKeyPair();
            // get the private and public keys
            publickey = myKeys.getPublic();
            privatekey = myKeys.getPrivate();

            // saving the keys to the key store directory
            new File(keyStore).mkdirs();
            // The store must exist here because mkdir at the per-certificate step creates only the
            // last directory level.
            new File(certStore).mkdirs();
            // first saving the publick key
            publicKeyOut = new FileOutputStream(keyStore + "\\publickey");
            // The encoded RSA public key is in X.509 form, which the ValidationAuthority reads
            // back with X509EncodedKeySpec.
            publicKeyOut.write(publickey.getEncoded());
            publicKeyOut.close();
            // then the private key
            File privateFile = new File(keyStore + "\\privatekey");
            privateKeyOut = new FileOutputStream(privateFile);
            // only the owner may read it, before the key is written
            privateFile.setReadable(false, false);
            privateFile.setReadable(true, true);
            privateKeyOut.write(privatekey.getEncoded());
            privateKeyOut.close();
        } catch (NoSuchAlgorithmException ex) {
            // Failures here only show a dialog; the behaviour below is still added, even when no
            // key was made or saved.
            JOptionPane.showMessageDialog(null, ex.toString());
        } catch (FileNotFoundException ex) {
            JOptionPane.showMessageDialog(null, ex.toString());
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, ex.toString());
        }

        // strating the behaviour
        addBehaviour(new CyclicBehaviour(this) {

            @Override
            public void action() {

                // Tempate to recavie certification request from RA
                // we get the ID of the RA
                id = new AID("RA", false);

                // check for a request, otherwise block until a message arrives
                msg_RA = receive(MessageTemplate.and(
                        MessageTemplate.MatchSender(id),
                        MessageTemplate.MatchPerformative(ACLMessage.REQUEST)));
                // receive does not wait; on null, block() suspends the behaviour until any new
                // message arrives.
                if (msg_RA != null) {  // message recieved

                    // steps to craet the certificate text

                    // generating the current time stamp wer evber required
                    date = new Date();
                    // it takes the goal from the message content and add the current date 
                    pureText = msg_RA.getContent() + "\n" + date;
                    // this array used to get the agent name
                    words = pureText.split(" ");
                    // The agent name is the text before the first space, so the content must start
                    // with the agent's name and a space: "Agent1 collect data" gives "Agent1", but
                    // a bare "Agent1" gives "Agent1" plus a newline and the date's first word.
                    agentName = words[0];
                    // showMessageDialog holds this agent's thread until the dialog is closed, so
                    // no other message is handled meanwhile.
                    JOptionPane.showMessageDialog(null, "cert to agent" + agentName);
                    try {
                        // getting the sinture using the private key
                        signer = java.security.Signature.getInstance("SHA256withRSA");
                        signer.initSign(privatekey);
                        // Only pureText is signed, in the platform default charset; the checking
                        // side has to hash exactly these bytes, date line included.
                        signer.update(pureText.getBytes());
                        signatureBytes = signer.sign();

                        // here we build our certificate
                        // first we create a directory for it
                        certId = "Certificate" + count;
                        // With count 0 this gives certStore\Certificate0, holding Signature0,
                        // RequestText0 and Certificate0.
                        certPath = certStore + "\\" + certId;
                        // mkdir returns false when the directory already exists, as after a
                        // restart that brings count back to 0; the files are then overwritten.
                        certDirCreated = new File(certPath).mkdir();

                        // to save the signeture in the Cartification DataBase
                        signature = new FileOutputStream(certPath + "\\" + "Signature" + count);
                        signature.write(signatureBytes);
                        signature.close();

                        // to save the request content
                        textOf = new FileOutputStream(certPath + "\\" + "RequestText" + count);
                        textOf.write(pureText.getBytes());
                        textOf.close();

                        // final certificate buiding
                        certificate = new FileOutputStream(certPath + "\\" + certId);
                        // the signature as text that gives back the same bytes
                        String signatureText = Base64.getEncoder().encodeToString(signatureBytes);
                        // This text is for reading only; it is not what the signature covers.
                        certText = certId + "\n" + "This is certified Agent to work over this platform "
                                + "\n" + "since " + date + " and for year from this date " + "\n"
                                + " and the following is its certificate " + "\n"
                                + pureText + "\n" + "Digital Signiture: " + signatureText;
                        certificate.write(certText.getBytes());
                        certificate.close();

                        // send the certificate to the requesting agent
                        cert = new Certificate(pureText, certText, signatureText, agentName, certId);

                        // The certificate goes out as SUBSCRIBE, so the receiving agent has to
                        // match that performative.
                        cert_msg = new ACLMessage(ACLMessage.SUBSCRIBE);
                        cert_msg.addReceiver(new AID(agentName, false));
                        // The Certificate is sent as a serialized object; an IOException here
                        // skips the send and leaves count unchanged, so the next request reuses
                        // the same number.
                        cert_msg.setContentObject(cert);
                        send(cert_msg);
                        JOptionPane.showMessageDialog(null, "cert sent to agent");
                        count++;

                    } catch (NoSuchAlgorithmException ex) {
                        Logger.getLogger(CartificationAuthority.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (InvalidKeyException ex) {
                        JOptionPane.showMessageDialog(null, ex.toString());
                    } catch (SignatureException ex) {
                        JOptionPane.showMessageDialog(null, ex.toString());
                    } catch (FileNotFoundException ex) {
                        JOptionPane.showMessageDialog(null, ex.toString());
                    } catch (IOException ex) {
                        JOptionPane.showMessageDialog(null, ex.toString());
                    }
                } else {
                    block();
                }

            }
        });
    }

    /**
     * Returns the key made by the latest setup in this JVM, or null before any setup.
     */
    public static PublicKey getPubicKey() {
        return publickey;

    }

    /**
     * These getters return the values of the most recent request; certId is set before the files
     * are written, so it changes even when that request then fails.
     */
    public static String getCertId() {
        return certId;
    }

    public static String getCertText() {
        return certText;
    }

    public static String getPureText() {
        return pureText;
    }
}
