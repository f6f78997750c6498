/*
 * Prints the names bound in an RMI registry, given a url and an optional -f flag in either of the
 * first two argument positions. main builds the url, calls Naming.list and prints each name. With
 * the flag, it passes the names to displayFullInfo, which prints each object's class, interfaces
 * and methods. A listing failure prints the exception and exits with status 1, and success exits
 * with 0.
 */
package rma.util;

import java.lang.reflect.Method;
import java.rmi.Naming;
import java.rmi.Remote;

/**
* Lists the names bound in the RMI registry at the given url, using the
* RMI Naming.list method. With -f the class, the implemented interfaces
* and their methods are printed for every bound object as well.
*/
public class RmiPortScanner {
    public static void main(String[] args) {
        // printUsage exits the JVM, so with no arguments the code never reaches args[0] below.
        if (args.length < 1) {
            printUsage();
        }

        String host = null;
        boolean verbose = false; //verbose 输出，详细信息
        // Only the first two arguments are checked for -f. If neither is -f, host stays null and
        // usage is printed. For example, "-f reg:1099" sets verbose with host "reg:1099".
        if (args.length > 1) {
            if ("-f".equalsIgnoreCase(args[0])) {	//-f 当做verbosed
                verbose = true;
                host = args[1];
            } else if ("-f".equalsIgnoreCase(args[1])) {
                verbose = true;
                host = args[0];
            }
        } else {
            host = args[0];
        }

        if (host == null) {
            printUsage();

            return;
        }

        String name = host;

        // A bare "reg:1099" becomes "//reg:1099" for Naming.list, and input that already holds a
        // slash passes unchanged.
        if (name.indexOf("/") == -1) {
             name = "//" + host;
        }

        String[] names = null;
        try {
            names = Naming.list(name);
            for (int i = 0; i < names.length; i++) {
                System.out.println(names[i]);
            }

            if (verbose) {
                displayFullInfo(names);
            }

        } catch(Exception e) {
            System.out.println(e);
            System.exit(1);
        }
        System.exit(0);
    }

    protected static void printUsage() {
        System.out.println("use:  RmiPortScanner [-f] url \n"
                +"ex:   RmiPortScanner 203.0.113.15:8089");
        System.exit(-1);
    }

    protected static void displayFullInfo(String[] names) {
        for (int i = 0; i < names.length; i++) {
            try {
                // A failed lookup is caught inside the loop, so the remaining names are still
                // shown.
                Remote rem = Naming.lookup(names[i]);

                System.out.println("Info for " + names[i]);
                System.out.println("Class is " +
                rem.getClass().getName());

                // getInterfaces gives only the interfaces declared directly by this class, not
                // those of its superclasses.
                Class[] ifs = rem.getClass().getInterfaces();
                System.out.println("Interfaces implemented are:");
                for (int j = 0; j < ifs.length; j++) {
                    System.out.println("\t" + ifs[j].getName());
                    Method[] methods = ifs[j].getMethods();
                    if ((methods != null) && (methods.length > 0)) {
                        System.out.println("\t\tMethods:");
                        for (int k = 0; k < methods.length; k++) {
                            System.out.println("\t\t" + methods[k].toString());
                        }
                    }
                }
            } catch (Exception e) {
                System.out.println("Error retrieving object in registry for " + names[i] + " Error=" + e);
            }
        }
    }

}
