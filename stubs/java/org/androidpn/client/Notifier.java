// Stand-in for the androidpn push client's Notifier (org.androidpn.client): the tree only names the class
// for a log tag; with no push server here nothing is notified.
package org.androidpn.client;

public class Notifier {
}
