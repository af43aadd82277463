/*
 * Stand-in for JADE's jade.lang.acl.UnreadableException: the JADE 4.3 jar, the only one served,
 * keeps its constructor package-private, and Certifier creates one from its own package. This
 * class compiles ahead of the jar and must stay first on the class path at run time.
 */
package jade.lang.acl;

public class UnreadableException extends Exception {

    public UnreadableException(String msg) {
        super(msg);
    }
}
