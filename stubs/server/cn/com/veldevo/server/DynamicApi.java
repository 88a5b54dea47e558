/*
 * Stand-in backend, one area of it: posts, comments, praises, follows, fans, news, messages, proficient rankings (jobs D1-D8).
 */
package cn.com.veldevo.server;

public class DynamicApi {

	private final StubServer mServer;

	public DynamicApi(StubServer server) {
		mServer = server;
	}
}
