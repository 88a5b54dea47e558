/*
 * Stand-in backend, one area of it: the merchant sign check and other entry points (jobs E1-E4).
 */
package cn.com.veldevo.server;

public class OtherApi {

	private final StubServer mServer;

	public OtherApi(StubServer server) {
		mServer = server;
	}
}
