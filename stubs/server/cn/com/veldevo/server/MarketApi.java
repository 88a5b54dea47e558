/*
 * Stand-in backend, one area of it: quotes, K-lines, rankings, plates, followed stocks, stock search (jobs S2, M1-M7).
 */
package cn.com.veldevo.server;

public class MarketApi {

	private final StubServer mServer;

	public MarketApi(StubServer server) {
		mServer = server;
	}
}
