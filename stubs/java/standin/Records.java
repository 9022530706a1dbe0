/*
 * Part of the stand-in server (see StandInServer): health records and check-ups (issue 7).
 */
package standin;

class Records {

	static void register(final StandInServer server) {
	}
}
