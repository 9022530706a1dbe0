/*
 * Part of the stand-in server (see StandInServer): diet and nutrition records (issue 8).
 */
package standin;

class Diet {

	static void register(final StandInServer server) {
	}
}
