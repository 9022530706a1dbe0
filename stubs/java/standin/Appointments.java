/*
 * Part of the stand-in server (see StandInServer): appointments (issue 11).
 */
package standin;

class Appointments {

	static void register(final StandInServer server) {
	}
}
