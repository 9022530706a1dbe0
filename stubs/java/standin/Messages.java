/*
 * Part of the stand-in server (see StandInServer): settings, feedback and the message centre (issue 6).
 */
package standin;

class Messages {

	static void register(final StandInServer server) {
	}
}
