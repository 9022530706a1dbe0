/*
 * Part of the stand-in server (see StandInServer): personal centre and profile (issue 5).
 */
package standin;

class Profile {

	static void register(final StandInServer server) {
	}
}
