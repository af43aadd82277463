/*
 * Test agent that requests certification at startup. After each move it adds a Verifier carrying
 * the certificate its Certifier holds, which is null if no CA message has been read yet.
 */
package ppu.jade.security.testing;

import jade.core.Agent;

import ppu.jade.security.classes.Certificate.Certificate;
import ppu.jade.security.classes.Responders.Certifier;
import ppu.jade.security.classes.Responders.Verifier;

public class Test1 extends Agent {

    private Certificate cert;
    private Certifier res;

    @Override
    protected void setup() {
        res = new Certifier(this, this.getName() + " this Agent is for  testing purposes");
        addBehaviour(res);
    }

    @Override
    protected void afterMove() {
        addBehaviour(new Verifier(this, res.getCert()));

    }
}
