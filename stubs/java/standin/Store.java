/*
 * Part of the stand-in server (see StandInServer): store, goods and orders (issue 14).
 */
package standin;

class Store {

	static void register(final StandInServer server) {
	}
}
