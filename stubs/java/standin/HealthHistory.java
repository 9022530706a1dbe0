/*
 * Part of the stand-in server (see StandInServer): the health-record SOAP service (issue 12).
 */
package standin;

class HealthHistory {

	static void register(final StandInServer server) {
	}
}
