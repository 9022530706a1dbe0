/*
 * Part of the stand-in server (see StandInServer): news and the notice SOAP service (issue 13).
 */
package standin;

class News {

	static void register(final StandInServer server) {
	}
}
