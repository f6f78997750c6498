/*
 * A plain Socket subclass that adds no members of its own.
 */
package hec.metvue.nb.tasks;

import java.net.Socket;

public class SessionSocket extends Socket {
}
