/*
 * Stand-in backend, one area of it: competitions and their rankings (job T5).
 */
package cn.com.veldevo.server;

public class MatchApi {

	private final StubServer mServer;

	public MatchApi(StubServer server) {
		mServer = server;
	}
}
