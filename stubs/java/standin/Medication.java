/*
 * Part of the stand-in server (see StandInServer): medication records (issue 9).
 */
package standin;

class Medication {

	static void register(final StandInServer server) {
	}
}
