/*
 * Stand-in backend, one area of it: simulated trading in the RSA envelope, the broker pages and actions (jobs S4, T1-T4).
 */
package cn.com.veldevo.server;

public class TradeApi {

	private final StubServer mServer;

	public TradeApi(StubServer server) {
		mServer = server;
	}
}
