/*
 * Serializable holder for a certificate's goal, text, signature, owner and id, passed between
 * agents as an ACL content object. Values are set only through the five-argument constructor and
 * read back through getters. toString prints owner, certificate text, goal and signature, one per
 * line.
 */
package ppu.jade.security.classes.Certificate;

import java.io.Serializable;
import java.util.Date;

public class Certificate implements Serializable {

    private String goal, cert, signiture, Owner, id;
    private Date start, Expier;

    /**
     * Leaves every field null.
     */
    public Certificate() {
    }

    public Certificate(String goal, String cert, String signiture, String owner, String id) {
        this.goal = goal;
        this.cert = cert;
        this.signiture = signiture;
        Owner = owner;
        this.id = id;
    }

    public String getGoal() {
        return goal;
    }

    public String getCert() {
        return cert;
    }

    public String getSigniture() {
        return signiture;
    }

    public String getOwner() {
        return Owner;
    }

    public String getID() {
        return id;
    }
   
    @Override
    public String toString(){
        return "Owner: "+getOwner()+
                    "\n"+getCert()+
                    "\n"+getGoal()+
                    "\n"+getSigniture();
    }
}
