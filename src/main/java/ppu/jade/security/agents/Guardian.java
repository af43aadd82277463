/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package ppu.jade.security.agents;

public class Guardian
{
}
