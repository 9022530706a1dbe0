/*
 * Part of the stand-in server (see StandInServer): consultations (issue 10).
 */
package standin;

class Consult {

	static void register(final StandInServer server) {
	}
}
